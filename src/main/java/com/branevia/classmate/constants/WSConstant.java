/*
 * Gathers the constants the networking side needs: JSON field names for requests and responses,
 * HTTP header names and media types, integer status codes, and full endpoint addresses. Every
 * field is a static final int or String set from a literal, so Java inlines it into each class
 * that reads it, and those classes must be recompiled after a value changes. Keys are matched as
 * case-sensitive text, and several keys here differ from one another only in letter case.
 */
package com.branevia.classmate.constants;

/**
 * There is no explicit constructor, so a public no-argument one is supplied; instances carry
 * nothing, since every member is static.
 */
public class WSConstant {

    // Spell bee response keys and status codes
    public static final String SP_AUDIO_QUESTION_ID = "QuestionID";
    /**
     * The SP_AUDIO_ keys divide into per-answer words (QuestionID, IsCorrectAnswer, UserAnswer,
     * TimeTaken) and the totals declared just below, with UserResponses as the last key.
     */
    public static final String SP_AUDIO_IS_CORRECT_ANSWER = "IsCorrectAnswer";
    public static final String SP_AUDIO_USER_ANSWER = "UserAnswer";
    public static final String SP_AUDIO_TIME_TAKEN = "TimeTaken";

    public static final String SP_AUDIO_TOTAL_SCORE = "TotalScore";
    public static final String SP_AUDIO_TOTAL_NUMBER_OF_QUESTIONS = "TotalNumberOfQuestions";
    public static final String SP_AUDIO_NUMBER_OF_CORRECT_ANSWERS = "NumberOfCorrectAnswers";
    public static final String SP_AUDIO_USER_RESPONSES = "UserResponses";

    /**
     * 200 is the HTTP success status; an equality test against this constant accepts exactly 200,
     * not other 2xx codes.
     */
    public static final int TAG_SUCCESS_CODE = 200;

    /**
     * 310 to 313 are four consecutive distinct ints, so a switch or equality test can separate
     * each of the four cases.
     */
    public static final int TAG_DEVICE_UNREGISTERED = 310;
    public static final int TAG_PHONE_NUMBER_UNREGISTERED = 311;
    public static final int TAG_PHONE_AND_DEVICE_MISMATCHED = 312;
    public static final int TAG_PHONE_AND_DEVICE_MATCHED = 313;


    // Web Service Constants
    public static final String HEADER_APPLICATION_URLENCODED = "application/x-www-form-urlencoded";
    /**
     * application/json and the URL-encoded type above are standard media type values for the
     * Content-Type and Accept header names declared here, not keys.
     */
    public static final String TAG_APPLICATION_JSON = "application/json";
    public static final String TAG_CONTENT_TYPE = "Content-Type";
    public static final String TAG_AUTHORIZATION = "Authorization";
    /**
     * Android is a value despite the TAG_ prefix. TAG_DEVICEID is deviceID with a lowercase d,
     * while TAG_PROFILE_DEVICE_ID is DeviceID, and a case-sensitive JSON lookup treats them as two
     * different keys.
     */
    public static final String TAG_DEVICE_TYPE = "Android";
    public static final String TAG_DEVICEID = "deviceID";

    public static final String TAG_ACCEPT = "Accept";
    public static final String TAG_MODEL_STATE = "ModelState";
    public static final String TAG_MESSAGE = "Message";
    /**
     * XCordinate, YCordinate and ZCordinate must be written exactly so; a key spelled Coordinate
     * would not match them.
     */
    public static final String TAG_XCORDINATE = "XCordinate";
    public static final String TAG_YCORDINATE = "YCordinate";
    public static final String TAG_ZCORDINATE = "ZCordinate";
    public static final String TAG_PROFILE_DEVICE_ID = "DeviceID";
    /**
     * fun_zone_video_url is snake_case, unlike the PascalCase keys around it.
     */
    public static final String TAG_FUN_ZONE_VIDEO_URL = "fun_zone_video_url";
    public static final String TAG_ID = "ID";
    public static final String TAG_CATEGORYNAME = "CategoryName";
    public static final String TAG_DESCRIPTION = "Description";
    public static final String TAG_LINK = "Link";
    public static final String TAG_VIDEO = "Video";
    public static final String TAG_BOARDNAME = "BoardName";
    public static final String TAG_CLASS = "Class";
    public static final String TAG_CATEGORYID = "CategoryID";
    /**
     * tidbitID starts lowercase, so it differs from the CategoryID style used just above.
     */
    public static final String TAG_TIDBITID = "tidbitID";
    public static final String TAG_DOB = "DOB";
    public static final String TAG_EMAIL = "Email";
    public static final String TAG_MOBILENUMBER = "MobileNumber";
    public static final String TAG_NEW_MOBILE_NUMBER = "NewMobileNumber";
    public static final String TAG_OTP = "OTP";
    public static final String TAG_PROFILENAME = "ProfileName";
    public static final String TAG_SCHOOLNAME = "SchoolName";
    public static final String TAG_CITYNAME = "CityName";
    public static final String TAG_CITYID = "CityID";
    public static final String TAG_STATENAME= "StateName";
    public static final String TAG_IMAGE = "Image";
    public static final String TAG_SELFIE = "Selfie";
    public static final String TAG_VIDEOLINK = "VideoLink";
    public static final String TAG_VIDEOTHUMBNAILURL = "VideoThumbnailUrl";
    public static final String TAG_TITLE = "Title";
    public static final String TAG_IMAGEURL = "ImageUrl";
    public static final String TAG_TYPE = "Type";
    public static final String TAG_THUMBNAILURL = "ThumbnailUrl";
    public static final String TAG_FILEURL = "FileURL";
    public static final String TAG_MEDIATYPE = "MediaType";
    public static final String TAG_DISPLAYORDER = "DisplayOrder";
    public static final String TAG_STATUS_CODE = "StatusCode";
    public static final String TAG_MODIFIEDDATE = "ModifiedDate";
    /**
     * From data to invokedTarget the keys are lowercase, camelCase or snake_case, unlike the
     * PascalCase keys above, and ScaleFactor is the one PascalCase key in that run.
     */
    public static final String TAG_DATA = "data";
    public static final String TAG_COUNT = "count";
    public static final String TAG_SUBJECTFUNDAS = "subjectfundas";
    public static final String TAG_WIDTH = "width";
    public static final String TAG_HEIGHT = "height";
    public static final String TAG_LOCAL_FRAME_PATH = "local_frame_path";
    public static final String TAG_SCALEFACTOR = "ScaleFactor";
    public static final String TAG_POSITION = "position";
    public static final String TAG_LOCAL_PATH = "local_path";
    public static final String TAG_INVOKEDTARGET = "invokedTarget";

    public static final String TAG_SCROLL_POSITION = "ScrollPosition";

    /**
     * The key is just url; lookups use only this value, whatever the field name suggests.
     */
    public static final String TAG_DYNAMIC_SHARED_URL = "url";

    public static final String TAG_TYK_PROFILE_ID = "ProfileID";
    public static final String TAG_TYK_LEVEL_ID = "LevelID";

    /**
     * token_type, access_token and expires_in match the field names of an OAuth 2.0 token
     * response. The keys .issued and .expires include their leading dot, so a lookup must include
     * it too.
     */
    public static final String RES_USER_NAME = "userName";
    public static final String RES_TOKEN_TYPE = "token_type";
    public static final String RES_ACCESS_TOKEN = "access_token";
    public static final String RES_EXPIRES_IN = "expires_in";
    public static final String RES_ISSUED = ".issued";
    public static final String RES_EXPIRES = ".expires";
    public static final String RES_CLASSES = "Classes";
    public static final String RES_PROFILES = "Profiles";

    // WS NAMES
    public static final String URL_BOOKMARK_SUBJECT_GROUP = "https://api.school-app.example/api/Subject/SubjectFundamentalCategories";
    /**
     * URL_SEARCH ends with an empty search parameter and has the class value fixed in its query.
     * Text appended to it becomes the search term, so anything with spaces or symbols needs URL
     * encoding first.
     */
    public static final String URL_SEARCH = "https://uatadmin.school-app.example/cms/sf/search.html?class=6&search=";
    /**
     * These three CMS addresses use a different host from the API endpoints, so changing the API
     * host strings leaves them pointing where they did.
     */
    public static final String URL_SF_CACHE = "https://uatadmin.school-app.example/cms/sf/5/Subjects.html";
    public static final String URL_TERMS_AND_CONDITIONS = "https://uatadmin.school-app.example/cms/TermsAndConditions.html";
    public static final String URL_PRIVACY_POLICY = "https://uatadmin.school-app.example/cms/PrivacyPolicy.html";

    /**
     * Every URL_ address carries its own scheme and host, and nothing in this class builds them
     * from a base, so moving hosts means editing each string.
     */
    public static final String URL_PUSH_NOTIFICATION_REGISTRATION = "https://api.school-app.example/api/PushNotification/Registration";
    public static final String URL_PUSH_NOTIFICATION_FETCH = "https://api.school-app.example/api/PushNotification/Notifications";

    public static final String URL_DEVICE_ID_REGISTRATION = "https://api.school-app.example/api/Profile/DeviceIDRegistration";
    /**
     * The path here ends in IsValidDeviceID while the field name says VALIDATE_LOGIN; search by
     * value when tracing which endpoint is called.
     */
    public static final String URL_VALIDATE_LOGIN = "https://api.school-app.example/api/Profile/IsValidDeviceID";
    public static final String URL_NEW_SIGN_IN = "https://api.school-app.example/api/Profile/NewSignin";
    /**
     * Signin and NewSignin on the line above are separate paths.
     */
    public static final String URL_SIGNIN = "https://api.school-app.example/api/Profile/Signin";
    public static final String URL_SIGNUP = "https://api.school-app.example/api/Profile/Signup";

    public static final String URL_CLASSES = "https://api.school-app.example/api/Subject/Classes";
    public static final String URL_SUBJECTS = "https://api.school-app.example/api/Subject/Subjects";
    public static final String URL_NATIONAL_HOLIDAYS = "https://api.school-app.example/api/holiday/NationalHolidays";

    public static final String URL_SAVE_PROFILE = "https://api.school-app.example/api/Profile/SaveProfile";
    public static final String URL_DELETE_PROFILE = "https://api.school-app.example/api/Profile/DeleteProfile";
    public static final String URL_PROFILE_DETAILS = "https://api.school-app.example/api/Profile/ProfileDetails";
    public static final String URL_INITIATE_MOBILE_NUMBER = "https://api.school-app.example/api/Profile/InitiateChangeMobileNumber";
    public static final String URL_CONFIRM_MOBILE_NUMBER = "https://api.school-app.example/api/Profile/ConfirmChangeMobileNumber";

    public static final String URL_PROFILES = "https://api.school-app.example/api/Profile/Profiles";
    public static final String URL_PROFILE_IMAGES = "https://api.school-app.example/api/Profile/ProfileImages";
    public static final String URL_GET_OTP = "https://api.school-app.example/api/Profile/GenerateOTP";
    public static final String URL_GET_FEEDBACK_CATEGORY = "https://api.school-app.example/api/Feedback/FeedbackCategories";
    public static final String URL_SUBMIT_FEEDBACK = "https://api.school-app.example/api/Feedback/SubmitFeedback";
    public static final String URL_CAREEREXPLORERS = "https://api.school-app.example/api/CareerExplorer/CareerExplorers";
    public static final String URL_WTCDETAILS = "https://api.school-app.example/api/Selfie/WTCDetails";
    public static final String URL_WTCTRACKERDETAILS = "https://api.school-app.example/api/Selfie/WTCTrackerDetails";
    public static final String URL_NOTEBOOKTHEMES = "https://api.school-app.example/api/Selfie/NotebookThemes";

    public static final String URL_CHECK_APP_VERSION = "https://api.school-app.example/api/AppVersions/AndroidAppVersion";

    //Puzzle
    public static final String URL_PUZZLE_CATEGORIES = "https://api.school-app.example/api/Puzzle/Categories";
    public static final String URL_PUZZLE_CATEGORIES_IMAGES = "https://api.school-app.example/api/Puzzle/PuzzleCategoriesImages";

    // FunZone
    public static final String URL_FUN_ZONE_ITEMS = "https://api.school-app.example/api/DIY/DIYVideos";

    // User Profiles Details
    public static final String URL_VALIDATE_PHONE_AND_DEVICE = "https://api.school-app.example/api/Profile/ValidateMobileNumberDeviceID";
    public static final String URL_CITIES = "https://api.school-app.example/api/Profile/Cities";
    public static final String URL_SAVEUSERSCHOOLCITY = "https://api.school-app.example/api/Profile/SaveUserSchoolCity";
    public static final String URL_USERSCHOOLCITY = "https://api.school-app.example/api/Profile/UserSchoolCity";

    /**
     * RegisterDeviceID and the earlier DeviceIDRegistration are two different Profile paths.
     */
    public static final String URL_REGISTER_DEVICE_ID = "https://api.school-app.example/api/Profile/RegisterDeviceID";

    //Tidbits
    public static final String URL_GET_TIDBITS_BY_DEVICE_ID = "https://api.school-app.example/api/tidbits/Tidbits";
    public static final String URL_GET_TIDBIT_DETAIL_BY_ID = "https://api.school-app.example/api/tidbits/TidbitDetails";

    // TYK
    public static final String URL_TYK_QUESTIONS = "https://api.school-app.example/api/TYK/Questions/";
    /**
     * URL_TYK_QUESTIONS above ends with a slash, so text appended straight to it forms the last
     * path segment; this submit address has no trailing slash.
     */
    public static final String URL_TYK_SUBMIT_QUESTIONS = "https://api.school-app.example/api/TYK/SubmitTestResponse";
    /**
     * Despite the URL_ prefix, Questions and QuestionsANDOptions are bare words with no scheme or
     * host.
     */
    public static final String URL_TYK_PARSE_QUESTIONS = "Questions";
    public static final String URL_TYK_PARSE_QUESTIONS_OPTIONS = "QuestionsANDOptions";

    //UnCover
    public static final String URL_VU_TARGETS = "https://api.school-app.example/api/Uncover/Targets";
    /**
     * This Trackers address ends with a slash while the Targets address above does not, so only
     * this one takes an appended segment without adding a separator.
     */
    public static final String URL_VU_TRACKERS = "https://api.school-app.example/api/Uncover/Trackers/";

    //Spell bee Audio API
    public static final String URL_SPELLBEE_AUDIO_QUESTIONS = "https://api.school-app.example/api/Spellbee/Questions/";
    /**
     * URL_SPELLBEE_AUDIO_QUESTIONS above ends with a slash for an appended path segment, while
     * this save address does not.
     */
    public static final String URL_SPELLBEE_AUDIO_SAVE_USER_RESPONSE = "https://api.school-app.example/api/Spellbee/SaveUserResponse";
}
