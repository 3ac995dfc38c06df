/*
 * Reads a JSON asset into three lists with Gson, working off the main thread. It then handles the
 * converter tables one after another, opening each, calling reset, inserting its list and closing
 * it. The result is true only when the measurements list has entries. onPostExecute, on the main
 * thread, uses that result to set the loaded flag, and it signals the category activity's static
 * handler whether loading worked or not.
 */
package com.branevia.classmate.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.branevia.classmate.activities.ConverterCategoryActivity;
import com.branevia.classmate.database.TableConversionUnits;
import com.branevia.classmate.database.TableMeasurement;
import com.branevia.classmate.database.TableSubMeasurement;
import com.branevia.classmate.models.TableConversionUnitToFromDataModel;
import com.branevia.classmate.models.TableMeasurementDataModel;
import com.branevia.classmate.models.TableSubMeasurementDataModel;
import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Fills the three converter tables from the unit data shipped in assets, then sets the converter's
 * loaded flag and posts to ConverterCategoryActivity.mHandler, which builds the tabs (or shows that
 * no data was found).
 */
public class ConverterDataLoader extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = ConverterDataLoader.class.getSimpleName();
    public static final String ASSET_FILE = "converter_units.json";

    private final Context mContext;

    public ConverterDataLoader(Context context) {
        // Keeps the application context, so the running task does not hold on to the calling
        // activity.
        mContext = context.getApplicationContext();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            InputStream input = mContext.getAssets().open(ASSET_FILE);
            Reader reader = new InputStreamReader(input, "UTF-8");
            // Gson matches the JSON keys to the field names of UnitData. An empty asset gives null
            // here, and the next dereference lands in the catch and returns false.
            UnitData data = new Gson().fromJson(reader, UnitData.class);
            reader.close();

            TableMeasurement measurement = new TableMeasurement();
            measurement.openDB(mContext);
            measurement.reset();
            measurement.insertValue(data.Measurements);
            measurement.closeDB();

            TableSubMeasurement subMeasurement = new TableSubMeasurement();
            subMeasurement.openDB(mContext);
            subMeasurement.reset();
            subMeasurement.insertValue(data.SubMeasurements);
            subMeasurement.closeDB();

            TableConversionUnits conversionUnits = new TableConversionUnits();
            conversionUnits.openDB(mContext);
            conversionUnits.reset();
            conversionUnits.insertValue(data.ConversionUnits);
            conversionUnits.closeDB();
            // Only the measurements list decides success; empty sub-measurement or conversion
            // lists still count as loaded.
            return !data.Measurements.isEmpty();
        } catch (Exception e) {
            AppLog.errLog(TAG, "Exception------ : " + e.getMessage());
            // Any failure, including a missing asset or a table error, ends here; tables already
            // processed stay as they were left.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        if (loaded) {
            // The flag is saved only on success, so a failed load leaves it unset.
            SharedPreferences.getInstance(mContext).saveInitConverterTabsLog(true);
        }
        // Also sent on failure, so the screen stops waiting and shows that no data was found.
        if (ConverterCategoryActivity.mHandler != null) {
            ConverterCategoryActivity.mHandler.sendEmptyMessage(0);
        }
    }

    /**
     * The asset's three lists, one per table.
     */
    private static class UnitData {
        /**
         * The field names are capitalised to match the asset's JSON keys exactly.
         */
        ArrayList<TableMeasurementDataModel> Measurements = new ArrayList<>();
        ArrayList<TableSubMeasurementDataModel> SubMeasurements = new ArrayList<>();
        ArrayList<TableConversionUnitToFromDataModel> ConversionUnits = new ArrayList<>();
    }
}
