/*
 * Stores one weather record with its time span, condition, period, temperature, precipitation,
 * wind values and symbol number. Every column is NOT NULL, so each boxed field must be set before
 * saving or the database rejects the row. No column ties a record to a trip or place.
 */
package no.privotra.turapp.domain;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.util.Date;

@Table(name = "Weather")
public class Weather extends Model {

    @Column(name = "DateFrom", notNull = true)
    public Date dateFrom;

    @Column(name = "DateTo", notNull = true)
    public Date dateTo;

    @Column(name = "Condition", notNull = true)
    public String condition;

    @Column(name = "Period", notNull = true)
    public Integer period;

    @Column(name = "Temperature", notNull = true)
    public Integer temperature;

    @Column(name = "Precipitation", notNull = true)
    public Double precipitation;

    @Column(name = "WindSpeed", notNull = true)
    public Double windSpeed;

    /**
     * Wind direction is kept both as a number and as a text code, and nothing here derives one
     * from the other.
     */
    @Column(name = "WindDirection", notNull = true)
    public Double windDirection;

    @Column(name = "WindDirectionCode", notNull = true)
    public String windDirectionCode;

    @Column(name = "SymbolNumber", notNull = true)
    public Integer symbolNumber;
}
