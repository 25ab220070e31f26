package no.privotra.turapp;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class SyncTest extends TurAppTestCase {
    @Test
    public void startSyncsTheDestination() {
        TurAppApplication app = syncedApp();
        assertEquals(6, app.getTrips().size());
    }
}
