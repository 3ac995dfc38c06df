/*
 * Turns a server response string into a model object chosen by the request key. The constructor
 * stores the response and key and parses at once, so getModel and getModelArray are ready as soon
 * as the object exists, and each instance serves one response. doParse reads the first JSON value
 * to choose a path. The object path maps the key to a Gson model class; the array path knows one
 * key and builds a typed list. Every failure is logged rather than thrown, and the getters then
 * return null.
 */
package com.branevia.classmate.parser;

import com.branevia.classmate.constants.WSConstant;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.branevia.classmate.models.CareerExplorerDataModel;
import com.branevia.classmate.models.CheckAppVersionDataModel;
import com.branevia.classmate.models.ClassesDataModel;
import com.branevia.classmate.models.FeedbackCategoryResponseDataModel;
import com.branevia.classmate.models.FunZoneModel;
import com.branevia.classmate.models.HolidayApiDataModel;
import com.branevia.classmate.models.IModel;
import com.branevia.classmate.models.LeaderBoardModel;
import com.branevia.classmate.models.NotificationDataMode;
import com.branevia.classmate.models.ProfileDetailsDataModel;
import com.branevia.classmate.models.ProfileImagesDataModel;
import com.branevia.classmate.models.RegisterDeviceIdModel;
import com.branevia.classmate.models.SignInModel;
import com.branevia.classmate.models.SignUpModel;
import com.branevia.classmate.models.SpellbeeAudioModel;
import com.branevia.classmate.models.SubjectDataModel;
import com.branevia.classmate.models.TYKQuestionsDataModel;
import com.branevia.classmate.models.TableCityDataModel;
import com.branevia.classmate.models.TableNBThemeDataModel;
import com.branevia.classmate.models.TableSubjectGroupModel;
import com.branevia.classmate.models.TableTitbitsDataModel;
import com.branevia.classmate.models.TableWTCDetailsModel;
import com.branevia.classmate.models.WTCTrackerDetailsModel;
import com.branevia.classmate.puzzle.PuzzleCategoriesModel;
import com.branevia.classmate.puzzle.PuzzleCategoryImagesDataModel;
import com.branevia.classmate.utils.AppLog;
import com.branevia.classmate.vuforia.util.VuTargetsModel;
import com.branevia.classmate.vuforia.util.VuTrackerDetailsModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/*
As per the Key value as second parameter it initialises particular model class which receives Server response as first parameter

private String TAG - TAG of the class used to log the data.
private IModel mModel - It receives the particular model class which is used to initialise the data according the model class
private ArrayList<IModel> mModelArray - It receives the list of model classes when the response is a JSON array
private Gson mGson - To use Gson class
private String mRespose - Response received from the Server

 */

public class ParseResponse {
    private final String TAG = ParseResponse.class.getSimpleName();
    /**
     * Set only by parseJSONObject. It stays null when the response is an array, the key has no
     * case, or Gson throws.
     */
    private IModel mModel;
    /**
     * Set only by parseJSONArray. It stays null for object responses and for array responses under
     * any key but WSConstant.URL_SPELLBEE_AUDIO_QUESTIONS.
     */
    private ArrayList<IModel> mModelArray;
    private Gson mGson = new Gson();
    private String mRespose;
    /**
     * Must equal one of the WSConstant case labels for a model to be produced. A null key makes
     * the string switch throw a NullPointerException, which doParse catches and logs.
     */
    private String mKey;

    /*
    The CONSTRUCTOR of the class ParseResponse, stores the response and key
    and calls the doParse() method
    */
    public ParseResponse(String response, String key) {
        this.mRespose = response;
        this.mKey = key;
        // Parsing happens inside the constructor and the fields have no setters, so parsing a
        // different response or key needs a new instance.
        doParse();
    }

    /*
    Parses the response as a JSON object or a JSON array depending on its first value
    */
    private void doParse() {
        try {
            // nextValue inspects only the first value to choose a path, while Gson later reads the
            // whole string again. An empty or blank response makes nextValue throw a
            // JSONException, which is caught below.
            Object json = new JSONTokener(mRespose).nextValue();
            // A response that is a bare string, number, boolean or null matches neither branch.
            // Both getters then return null and nothing is logged.
            if (json instanceof JSONObject) {
                parseJSONObject();
                // Logged only after parseJSONObject returns normally, so it is skipped when a case
                // without its own try block throws.
                AppLog.log(TAG, "onSuccessResponse------ : [83] " + "JSONObject found as Resp");
            } else if (json instanceof JSONArray) {
                parseJSONArray();
                AppLog.log(TAG, "onSuccessResponse------ : [86] " + "JSONArray found as Resp");
            }
        } catch (Exception e) {
            // Catches everything from either path, including Gson errors from the cases that have
            // no try block of their own. As a result, a malformed response never reaches the
            // caller as an exception.
            AppLog.errLog(TAG, "Exception------: [89] " + e.getMessage());
        }
    }

    /*
    This method is private void method which is used to get the model from the response by key from the server
    */
    private void parseJSONObject() {
        // Each case deserialises the whole response into one model class with Gson. As
        // string-switch labels, the WSConstant keys must be distinct compile-time constants. A key
        // with no matching case leaves mModel null without any log.
        switch (mKey) {
            case WSConstant.URL_PUSH_NOTIFICATION_FETCH:
                try {
                    // Gson ignores JSON members the class does not declare and leaves absent
                    // fields at their defaults, so a partial response still yields a model.
                    mModel = mGson.fromJson(mRespose, NotificationDataMode.class);
                } catch (Exception e) {
                    // Only logs. mModel stays null because each instance parses once and no
                    // earlier assignment happened.
                    AppLog.errLog(TAG, "Exception------: [250] " + e.getMessage());
                }
                break;

            case WSConstant.URL_DEVICE_ID_REGISTRATION:
                try {
                    mModel = mGson.fromJson(mRespose, RegisterDeviceIdModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [107] " + e.getMessage());
                }
                break;

            case WSConstant.URL_CHECK_APP_VERSION:
                try {
                    mModel = mGson.fromJson(mRespose, CheckAppVersionDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [243] " + e.getMessage());
                }
                break;

            case WSConstant.URL_SIGNIN:
                try {
                    mModel = mGson.fromJson(mRespose, SignInModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [142] " + e.getMessage());
                }
                break;

            case WSConstant.URL_SIGNUP:
                try {
                    mModel = mGson.fromJson(mRespose, SignUpModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [135] " + e.getMessage());
                }
                break;

            case WSConstant.URL_NATIONAL_HOLIDAYS:
                try {
                    mModel = mGson.fromJson(mRespose, HolidayApiDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [208] " + e.getMessage());
                }
                break;

            case WSConstant.URL_NOTEBOOKTHEMES:
                try {
                    mModel = mGson.fromJson(mRespose, TableNBThemeDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [257] " + e.getMessage());
                }
                break;

            case WSConstant.URL_CITIES:
                try {
                    mModel = mGson.fromJson(mRespose, TableCityDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [215] " + e.getMessage());
                }
                break;

            case WSConstant.URL_CLASSES:
                try {
                    mModel = mGson.fromJson(mRespose, ClassesDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [222] " + e.getMessage());
                }
                break;

            case WSConstant.URL_SUBJECTS:
                try {
                    mModel = mGson.fromJson(mRespose, SubjectDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [121] " + e.getMessage());
                }
                break;

            case WSConstant.URL_PROFILE_IMAGES:
                try {
                    mModel = mGson.fromJson(mRespose, ProfileImagesDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [128] " + e.getMessage());
                }
                break;

            case WSConstant.URL_PROFILES:
                try {
                    mModel = mGson.fromJson(mRespose, ProfileDetailsDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [150] " + e.getMessage());
                }
                break;

            case WSConstant.URL_FUN_ZONE_ITEMS:
                try {
                    mModel = mGson.fromJson(mRespose, FunZoneModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [171] " + e.getMessage());
                }
                break;

            case WSConstant.URL_WTCTRACKERDETAILS:
                try {
                    mModel = mGson.fromJson(mRespose, WTCTrackerDetailsModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [185] " + e.getMessage());
                }
                break;

            case WSConstant.URL_SPELLBEE_AUDIO_SAVE_USER_RESPONSE:
                // No local try here: a Gson error propagates to doParse's catch, so the caller
                // still sees a null model, but under doParse's log message.
                mModel = mGson.fromJson(mRespose, LeaderBoardModel.class);
                break;

            case WSConstant.URL_CAREEREXPLORERS:
                try {
                    mModel = mGson.fromJson(mRespose, CareerExplorerDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [164] " + e.getMessage());
                }
                break;

            case WSConstant.URL_WTCDETAILS:
                try {
                    mModel = mGson.fromJson(mRespose, TableWTCDetailsModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [178] " + e.getMessage());
                }
                break;

            case WSConstant.URL_GET_TIDBITS_BY_DEVICE_ID:
                try {
                    mModel = mGson.fromJson(mRespose, TableTitbitsDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [99] " + e.getMessage());
                }
                break;

            // Maps to the nested TidbitHolder type rather than to TableTitbitsDataModel itself,
            // which the device-id tidbits key above uses.
            case WSConstant.URL_GET_TIDBIT_DETAIL_BY_ID:
                try {
                    mModel = mGson.fromJson(mRespose, TableTitbitsDataModel.TidbitHolder.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [114] " + e.getMessage());
                }
                break;

            case WSConstant.URL_TYK_PARSE_QUESTIONS:
                try {
                    mModel = mGson.fromJson(mRespose, TYKQuestionsDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [193] " + e.getMessage());
                }
                break;

            // Shares TYKQuestionsDataModel with the questions key above, so both responses are
            // read into the same field layout.
            case WSConstant.URL_TYK_PARSE_QUESTIONS_OPTIONS:
                try {
                    mModel = mGson.fromJson(mRespose, TYKQuestionsDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [201] " + e.getMessage());
                }
                break;

            case WSConstant.URL_BOOKMARK_SUBJECT_GROUP:
                try {
                    mModel = mGson.fromJson(mRespose, TableSubjectGroupModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [229] " + e.getMessage());
                }
                break;

            case WSConstant.URL_GET_FEEDBACK_CATEGORY:
                try {
                    mModel = mGson.fromJson(mRespose, FeedbackCategoryResponseDataModel.class);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: [236] " + e.getMessage());
                }
                break;

            // From here to the end of the switch, the cases have no try block, so Gson errors go
            // straight to doParse's catch.
            case WSConstant.URL_PUZZLE_CATEGORIES:
                mModel = mGson.fromJson(mRespose, PuzzleCategoriesModel.class);
                break;

            case WSConstant.URL_PUZZLE_CATEGORIES_IMAGES:
                mModel = mGson.fromJson(mRespose, PuzzleCategoryImagesDataModel.class);
                break;

            case WSConstant.URL_VU_TARGETS:
                mModel = mGson.fromJson(mRespose, VuTargetsModel.class);
                break;

            case WSConstant.URL_VU_TRACKERS:
                mModel = mGson.fromJson(mRespose, VuTrackerDetailsModel.class);
                break;
        }
    }

    /*
    This method is private void method which is used to get the ModelArray from the response by key from the server
    */
    private void parseJSONArray() {
        // Only one key is handled for array responses; an array under any other key leaves
        // mModelArray null.
        switch (mKey) {
            case WSConstant.URL_SPELLBEE_AUDIO_QUESTIONS:
                // The anonymous TypeToken subclass keeps the generic element type at run time, so
                // Gson builds SpellbeeAudioModel objects instead of untyped maps.
                Type listType = new TypeToken<List<SpellbeeAudioModel>>() {
                }.getType();
                Gson gson = new Gson();
                // Uses a new Gson instance rather than mGson. Each element of the resulting list
                // is a SpellbeeAudioModel.
                mModelArray = gson.fromJson(mRespose, listType);
                break;
        }
    }

    /*
    This method is public method which is used to get the mModelArray, mModel
    */
    public ArrayList<IModel> getModelArray() {
        // Non-null only when the response was a JSON array under the one handled key and Gson
        // parsed it without error.
        return mModelArray;
    }

    /**
     * Returns null when parsing failed, when the key had no case, or when the response was not a
     * JSON object. Callers cast the result to the model class their key maps to.
     */
    public IModel getModel() {
        return mModel;
    }
}
