/*
 * Maps weather, difficulty and trip category data to drawable and string resource ids, and rotates
 * the wind arrow image. Most drawable lookups build a field name such as
 * "cat_<category>_kart_<difficulty>" and read that field of R.drawable by reflection, where 0
 * means no such drawable. Callers then fall back to a fixed drawable, except the weather lookup,
 * which returns 0. Category names are reduced to lower-case ASCII before they go into a name.
 */
package no.privotra.turapp.util;

import android.annotation.SuppressLint;
import android.graphics.Matrix;
import android.util.Log;
import android.util.TypedValue;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.text.Normalizer;

import no.privotra.turapp.R;
import no.privotra.turapp.domain.Trip;
import no.privotra.turapp.domain.Weather;

@SuppressLint("NewApi")
public class ResourceUtil {
    /**
     * Pads a single-digit symbol to two digits and appends "n" when period is 0 and the symbol is
     * below 9, or is 20 or 21. For example, symbol 3 at period 0 gives "weather03n", and symbol 15
     * at period 1 gives "weather15".
     */
    public static Integer getWeatherDrawableResourceId(Weather weather) {
        String symbolName = String.valueOf(weather.symbolNumber);
        if (symbolName.length() == 1) {
            symbolName = "0" + symbolName;
        }

        String nightPostfix = "";
        if (weather.period == 0 && (weather.symbolNumber < 9 || weather.symbolNumber == 20 || weather.symbolNumber == 21)) {
            nightPostfix = "n";
        }

        String resourceIdName = "weather" + symbolName + nightPostfix;
        return getDrawableResourceId(resourceIdName);
    }

    public static Integer getWindDrawableResourceId(Weather weather) {
        // windSpeed is in m/s; one knot is 0.5144444 m/s, so 10 m/s gives 19.4 knots, which picks
        // vindpil_0075_000. Only a negative result reaches vindstille.
        Double windSpeedInKnots = weather.windSpeed / 0.5144444444444;
        // Bounds are tested from the top down and the first one reached wins. So 47 knots passes
        // over 70, 60 and 50 and picks vindpil_0225_000, while 0 up to 5 knots picks
        // vindpil_0000_000.
        return windSpeedInKnots >= 70 ? R.drawable.vindpil_0350_000 :
                windSpeedInKnots >= 60 ? R.drawable.vindpil_0300_000 :
                        windSpeedInKnots >= 50 ? R.drawable.vindpil_0250_000 :
                                windSpeedInKnots >= 45 ? R.drawable.vindpil_0225_000 :
                                        windSpeedInKnots >= 35 ? R.drawable.vindpil_0175_000 :
                                                windSpeedInKnots >= 30 ? R.drawable.vindpil_0150_000 :
                                                        windSpeedInKnots >= 25 ? R.drawable.vindpil_0125_000 :
                                                                windSpeedInKnots >= 20 ? R.drawable.vindpil_0100_000 :
                                                                        windSpeedInKnots >= 15 ? R.drawable.vindpil_0075_000 :
                                                                                windSpeedInKnots >= 10 ? R.drawable.vindpil_0050_000 :
                                                                                        windSpeedInKnots >= 5 ? R.drawable.vindpil_0025_000 :
                                                                                                windSpeedInKnots >= 0 ? R.drawable.vindpil_0000_000 :
                                                                                                        R.drawable.vindstille;
    }

    /**
     * Rotates by the direction's compass bearing plus 180 degrees, modulo 360, in 22.5 degree
     * steps: N gives 180, E 270, S 0 and W 90. Codes are matched ignoring case. An unknown code
     * keeps 0, the same as S, and a null code throws NullPointerException.
     */
    public static void rotateWindImageView(ImageView windImageView, Weather now) {
        Float angle = 0f;
        if (now.windDirectionCode.equalsIgnoreCase("N")) {
            angle = 180f;
        } else if (now.windDirectionCode.equalsIgnoreCase("NNE")) {
            angle = 180f + 22.5f;
        } else if (now.windDirectionCode.equalsIgnoreCase("NE")) {
            angle = 180f + 22.5f * 2;
        } else if (now.windDirectionCode.equalsIgnoreCase("ENE")) {
            angle = 180f + 22.5f * 3;
        } else if (now.windDirectionCode.equalsIgnoreCase("E")) {
            angle = 180f + 22.5f * 4;
        } else if (now.windDirectionCode.equalsIgnoreCase("ESE")) {
            angle = 180f + 22.5f * 5;
        } else if (now.windDirectionCode.equalsIgnoreCase("SE")) {
            angle = 180f + 22.5f * 6;
        } else if (now.windDirectionCode.equalsIgnoreCase("SSE")) {
            angle = 180f + 22.5f * 7;
        } else if (now.windDirectionCode.equalsIgnoreCase("S")) {
            angle = 0f;
        } else if (now.windDirectionCode.equalsIgnoreCase("SSW")) {
            angle = 22.5f;
        } else if (now.windDirectionCode.equalsIgnoreCase("SW")) {
            angle = 22.5f * 2;
        } else if (now.windDirectionCode.equalsIgnoreCase("WSW")) {
            angle = 22.5f * 3;
        } else if (now.windDirectionCode.equalsIgnoreCase("W")) {
            angle = 22.5f * 4;
        } else if (now.windDirectionCode.equalsIgnoreCase("WNW")) {
            angle = 22.5f * 5;
        } else if (now.windDirectionCode.equalsIgnoreCase("NW")) {
            angle = 22.5f * 6;
        } else if (now.windDirectionCode.equalsIgnoreCase("NNW")) {
            angle = 22.5f * 7;
        }

        Matrix matrix = new Matrix();
        // An image matrix only takes effect with the MATRIX scale type, so without this line the
        // rotation would not show.
        windImageView.setScaleType(ImageView.ScaleType.MATRIX);

        // The pivot is the centre of a 32 dp box, e.g. 64 px at density 2 gives (32, 32); the int
        // cast and integer halving drop any fraction. The 0.8 scale comes after the rotation and
        // is taken about the origin, so the turned arrow shrinks toward the top-left corner.
        Integer maxDimension = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                32, windImageView.getResources().getDisplayMetrics());
        matrix.postRotate(angle, maxDimension / 2, maxDimension / 2);
        matrix.postScale(0.8f, 0.8f);
        windImageView.setImageMatrix(matrix);
    }

    /**
     * Difficulty 1 to 4 picks green, blue, red or black, and any other value gives green. A null
     * difficulty throws NullPointerException from compareTo.
     */
    public static Integer getSimpleDifficultyDrawableResourceId(Integer difficulty) {
        Integer drawableResourceId;

        drawableResourceId = difficulty.compareTo(1) == 0 ? R.drawable.difficulty_green :
                difficulty.compareTo(2) == 0 ? R.drawable.difficulty_blue :
                        difficulty.compareTo(3) == 0 ? R.drawable.difficulty_red :
                                difficulty.compareTo(4) == 0 ? R.drawable.difficulty_black :
                                        R.drawable.difficulty_green;

        return drawableResourceId;
    }

    /**
     * Looks first for a drawable specific to the category and difficulty, e.g. category icon
     * "Topp-tur" at difficulty 2 gives "cat_topptur_galleri_2". If none exists, the generic
     * gallery drawable for that difficulty is used, with any value other than 1, 2 or 3 mapping to
     * cat_galleri_4.
     */
    public static Integer getGalleryDifficultyDrawableResourceId(Trip trip) {
        String resourceIdName = "cat_" + getCategoryName(trip) + "_galleri_" + trip.difficulty;
        int resourceId = getDrawableResourceId(resourceIdName);

        if (resourceId == 0) {
            switch (trip.difficulty) {
                case 1:
                    resourceId = R.drawable.cat_galleri_1;
                    break;
                case 2:
                    resourceId = R.drawable.cat_galleri_2;
                    break;
                case 3:
                    resourceId = R.drawable.cat_galleri_3;
                    break;
                default:
                    resourceId = R.drawable.cat_galleri_4;
                    break;
            }
        }

        return resourceId;
    }

    /**
     * Same lookup with "_kart_" names and the cat_kart_ fallbacks. MapUtil uses the result both as
     * the marker icon and as its bitmap cache key.
     */
    public static Integer getMapDifficultyDrawableResourceId(Trip trip) {
        String resourceIdName = "cat_" + getCategoryName(trip) + "_kart_" + trip.difficulty;
        int resourceId = getDrawableResourceId(resourceIdName);

        if (resourceId == 0) {
            switch (trip.difficulty) {
                case 1:
                    resourceId = R.drawable.cat_kart_1;
                    break;
                case 2:
                    resourceId = R.drawable.cat_kart_2;
                    break;
                case 3:
                    resourceId = R.drawable.cat_kart_3;
                    break;
                default:
                    resourceId = R.drawable.cat_kart_4;
                    break;
            }
        }

        return resourceId;
    }

    /**
     * Takes a category name instead of a trip and logs the built name at debug level. It falls
     * back to cat_galleri_4 when no "_liste" drawable exists.
     */
    public static Integer getCategoryDrawableResourceId(String categoryName) {
        String resourceIdName = "cat_" + toDrawableBaseName(categoryName) + "_liste";
        Log.d("getCategoryDrawableResourceId", resourceIdName);
        int resourceId = getDrawableResourceId(resourceIdName);

        return resourceId == 0 ? R.drawable.cat_galleri_4 : resourceId;
    }

    private static String toDrawableBaseName(String categoryName) {
        // NFD splits accented letters into a base letter plus a combining mark, and the regex then
        // deletes spaces, underscores, hyphens and every non-ASCII char. So "Å-tur" becomes
        // "atur", while "ø" and "æ" have no decomposition and vanish entirely, so "Øy-tur" becomes
        // "ytur".
        return Normalizer.normalize(categoryName.toLowerCase(), Normalizer.Form.NFD).replaceAll("[ _-]|[^\\p{ASCII}]", "");
    }

    private static String getCategoryName(Trip trip) {
        return toDrawableBaseName(trip.category.icon);
    }

    /**
     * Reads the public static int field of that name on R.drawable; getInt ignores its object
     * argument for a static field. An unknown name prints a stack trace and returns 0, which is
     * never a valid resource id, so callers treat 0 as not found.
     */
    private static int getDrawableResourceId(String resourceIdName) {
        Class<R.drawable> res = R.drawable.class;
        int id = 0;
        try {
            Field field = res.getField(resourceIdName);
            id = field.getInt(res);
        } catch (NoSuchFieldException e) {
            // nothing to do here
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            // nothing to do here
            e.printStackTrace();
        }
        return id;
    }

    public static Integer getDifficultyStringResourceId(Integer difficulty) {
        // Same colour mapping as getSimpleDifficultyDrawableResourceId but for strings, with
        // anything outside 1 to 4 giving green. The == comparisons unbox the Integer, so null
        // throws NullPointerException.
        return difficulty == 1 ? R.string.activity_difficulty_levels_green : difficulty == 2 ? R.string.activity_difficulty_levels_blue : difficulty == 3 ? R.string.activity_difficulty_levels_red : difficulty == 4 ? R.string.activity_difficulty_levels_black : R.string.activity_difficulty_levels_green;
    }

    public static Integer getDifficultyStringResourceId(Trip trip) {
        return getDifficultyStringResourceId(trip.difficulty);
    }
}
