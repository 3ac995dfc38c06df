/*
 * Holds string constants only, with no methods or state. They cover event names, short key and
 * value words, screen and tag labels, property keys and push payload keys. Every field is a public
 * static final String set from a literal, so it is a compile-time constant that Java copies into
 * each class that reads it. A changed value therefore takes effect only after those reading
 * classes are recompiled too. Several fields in different groups hold identical text, and code
 * that compares by value cannot tell such fields apart.
 */
package com.branevia.classmate.constants;

/**
 * There is no explicit constructor, so the compiler supplies a public no-argument one; an instance
 * carries nothing, since every member is static.
 */
public class USConstant {

    /**
     * Each event value is case-sensitive text, so AddUser and addUser would be two unequal strings
     * to equals or to a map lookup; copy values exactly when adding or comparing.
     */
    public static final String US_EVENT_ADD_USER = "AddUser";
    public static final String US_EVENT_FEEDBACK = "Feedback";
    public static final String US_EVENT_SHARE_APP = "ShareApp";
    public static final String US_EVENT_SCHEDULE = "Schedule";
    /**
     * FunZone is the same text as US_TAG_FUN_ZONE. US_EVENT_QUIZONE below is Quizone, while
     * US_TAG_QUIZONE is QuiZone; they differ in one letter's case and so are unequal strings.
     */
    public static final String US_EVENT_FUNZONE = "FunZone";
    public static final String US_EVENT_QUIZONE = "Quizone";
    public static final String US_EVENT_BOOKMARK = "Bookmark";
    /**
     * ClearBookMark capitalises the M, while US_EVENT_BOOKMARK holds Bookmark, so a case-sensitive
     * prefix test for Bookmark does not match ClearBookMark.
     */
    public static final String US_EVENT_CLEAR_BOOKMARK = "ClearBookMark";
    public static final String US_EVENT_NOTIFICATION_TONE = "NotificationTone";
    public static final String US_EVENT_CHANGE_PHONE_NUMBER = "ChangePhoneNumber";
    public static final String US_EVENT_DATA_BACKUP = "DataBackup";
    public static final String US_EVENT_DELETE_ACCOUNT = "DeleteAccount";
    public static final String US_EVENT_DELETE_PROFILE = "DeleteProfile";
    /**
     * The value is spelled CareerExplorer although the field name spells it differently. It is the
     * same text as US_TAG_CAREER_EXPLORER.
     */
    public static final String US_EVENT_CARREER_EXPLORER = "CareerExplorer";
    public static final String US_EVENT_VIEW_SUBJECT = "ViewSubject";
    public static final String US_EVENT_SHARE_TITBITS = "ShareTitbits";
    public static final String US_EVENT_CONVERTER = "Converter";
    /**
     * This field carries the US_EVENT_EXT_ prefix but sits among the event names. Its value
     * Category is a different string from ViewCategory declared just after it.
     */
    public static final String US_EVENT_EXT_CATEGORY = "Category";
    public static final String US_EVENT_VIEW_CATEGORY = "ViewCategory";
    public static final String US_EVENT_VIEW_TITBITS = "ViewTitbits";
    public static final String US_EVENT_VIEW_LINK = "ViewLink";
    public static final String US_EVENT_SHARE_CONTENT = "ShareContent";

    public static final String US_EVENT_SUBMIT_OTP = "SubmitOTP";

    public static final String US_EVENT_TIME_TABLE = "TimeTable";

    public static final String US_EVENT_VIEW_SUBCATEGORY = "ViewSubCategory";
    public static final String US_EVENT_VIEW_CONTENT = "ViewContent";

    public static final String US_EVENT_ARTICLE_LINKS = "ArticleLinks";


    /**
     * NoData is declared apart from the event groups, and its value appears in no other field of
     * this class.
     */
    public static final String US_CMN_KEY_NO_DATA = "NoData";

    /**
     * From here the US_EVENT_EXT_ fields hold short words such as Action, Subject and Comment;
     * their order in the file has no effect on their values.
     */
    public static final String US_EVENT_EXT_ACTION="Action";
    public static final String US_EVENT_EXT_CONVERTER_TYPE= "ConverterType";
    public static final String US_EVENT_EXT_CONVERTER_SUB_TYPE = "SubType";
    public static final String US_EVENT_EXT_SUBJECT = "Subject";
    public static final String US_EVENT_EXT_SUB_CATEGORY = "SubCategory";
    public static final String US_EVENT_EXT_COMMENT = "Comment";
    public static final String US_EVENT_EXT_CONTENT_NAME = "ContentName";
    public static final String US_EVENT_EXT_ARTICLE_TYPE = "ArticleType";
    /**
     * Remove and Add are the only two BKMRK values, so any other text matches neither when
     * compared against them.
     */
    public static final String US_EVENT_EXT_BKMRK_ACTN_REMOVE = "Remove";
    public static final String US_EVENT_EXT_BKMRK_ACTN_ADD = "Add";
    public static final String US_EVENT_EXT_LINK_NAME = "LinkName";



    /**
     * BookName and BookId are declared ahead of the ScanABook name on the later line; the order of
     * constant declarations changes nothing.
     */
    public static final String US_EVENT_EXT_SCAN_A_BOOK_BOOK_NAME = "BookName";
    public static final String US_EVENT_EXT_SCAN_A_BOOK_BOOK_ID = "BookId";

    public static final String US_EVENT_SCAN_A_BOOK = "ScanABook";

    public static final String US_EVENT_EXT_NAME = "Name";
    public static final String US_EVENT_EXT_DATE_OF_BIRTH = "DateOfBirth";
    /**
     * From is followed by four ACNT words: VerifyProfile, ChangeMobileNumber, LoadProfile and
     * CreateProfile. CreateProfile equals US_TAG_CREATE_PROFILE exactly.
     */
    public static final String US_EVENT_EXT_ACNT_FROM = "From";
    public static final String US_EVENT_EXT_ACNT_VERIFY_PROFILE = "VerifyProfile";
    public static final String US_EVENT_EXT_ACNT_CHANGE_MOBILE_NUMBER = "ChangeMobileNumber";
    public static final String US_EVENT_EXT_ACNT_LOAD_PROFILE = "LoadProfile";
    public static final String US_EVENT_EXT_ACNT_CREATE_PROFILE = "CreateProfile";

    /**
     * Advanced is declared apart from Beginner and Intermediate. All of them share the TYK prefix
     * with Time, Grammar, SpellBee and Mixed Bag.
     */
    public static final String US_EVENT_EXT_TYK_ADVANCED = "Advanced";

    public static final String US_EVENT_EXT_TYK_TIME = "Time";
    public static final String US_EVENT_EXT_TYK_GRAMMAR = "Grammar";
    public static final String US_EVENT_EXT_TYK_BEGINNER = "Beginner";
    public static final String US_EVENT_EXT_TYK_INTERMEDIATE = "Intermediate";
    public static final String US_EVENT_EXT_TYK_SPELLBEE = "SpellBee";
    /**
     * Mixed Bag contains a space, unlike the other TYK words, and equals US_TAG_MIXED_BAG;
     * splitting or trimming on spaces would alter it.
     */
    public static final String US_EVENT_EXT_TYK_MIXEDBAG = "Mixed Bag";
    /**
     * CorrectCount, InCorrectCount, SkippedCount and Score are key words only and hold no numbers.
     * InCorrectCount capitalises the second C, so it matches only when written that way.
     */
    public static final String US_EVENT_EXT_TYK_CORRECT_COUNT = "CorrectCount";
    public static final String US_EVENT_EXT_TYK_INCORRECT_COUNT = "InCorrectCount";
    public static final String US_EVENT_EXT_TYK_SKIPPED_COUNT = "SkippedCount";
    public static final String US_EVENT_EXT_TYK_SCORE = "Score";
    
    public static final String US_EVENT_EXT_TYK_QUIZ_TYPE = "QuizType";
    public static final String US_EVENT_EXT_TYK_QUIZ_LEVEL = "QuizLevel";


    public static final String US_EVENT_EXT_FZ_VIDEO_NAME = "VideoName";
    public static final String US_EVENT_EXT_FZ_VIDEO_URL = "VideoUrl";

    /**
     * Study, Holiday, Reminder and Exam form one group of four words, with ScheduleType declared
     * among them; their declaration order does not matter.
     */
    public static final String US_EVENT_EXT_SCHEDULE_CAT_TYPE_STUDY = "Study";
    public static final String US_EVENT_EXT_SCHEDULE_CAT_TYPE_HOLIDAY = "Holiday";
    public static final String US_EVENT_EXT_SCHEDULE_TYPE = "ScheduleType";
    public static final String US_EVENT_EXT_SCHEDULE_CAT_TYPE_REMINDER = "Reminder";
    public static final String US_EVENT_EXT_SCHEDULE_CAT_TYPE_EXAM = "Exam";

    /**
     * UsersCount, MySubjectsCount and MyUncoverGalleryCount are key names; no count is stored in
     * this class.
     */
    public static final String US_UP_USERS_COUNT = "UsersCount";
    public static final String US_UP_MY_SUBJECTS_COUNT = "MySubjectsCount";
    public static final String US_UP_MY_UNCOVER_GALLERY_COUNT = "MyUncoverGalleryCount";



    // Screens and tags
    public static final String US_SCREEN_CHOOSE_ACCOUNT = "Choose Account Screen";
    /**
     * Screen labels mix forms: some have spaces, as in Add User Screen; some have none, as in
     * OTPScreen and HomeScreen; and Load ProfileScreen has one space. Reuse each constant as
     * written rather than rebuilding the text from a pattern.
     */
    public static final String US_SCREEN_ADD_USER = "Add User Screen";
    public static final String US_TAG_CREATE_PROFILE = "CreateProfile";
    /**
     * Userprofile has a lowercase p, so it does not equal a UserProfile string under
     * case-sensitive comparison.
     */
    public static final String US_TAG_USER_PROFILE = "Userprofile";
    public static final String US_SCREEN_SELECT_CLASS = "Select Class Screen";
    public static final String US_SCREEN_OTPS = "OTPScreen";
    public static final String US_SCREEN_PROFILE = "Profile Screen";
    public static final String US_SCREEN_LOAD_PROFILE = "Load ProfileScreen";
    public static final String US_SCREEN_CREATE_PROFILE = "Create ProfileScreen";
    public static final String US_SCREEN_SIGN_UP = "SignUpScreen";
    public static final String US_SCREEN_HOME = "HomeScreen";
    public static final String US_TAG_HOME = "Home";
    public static final String US_TAG_SCHEDULER = "Scheduler";
    public static final String US_TAG_FUN_ZONE = "FunZone";
    public static final String US_TAG_QUIZONE = "QuiZone";

    /**
     * Spellbee here differs in case from SpellBee in US_EVENT_EXT_TYK_SPELLBEE, so the two are
     * unequal strings.
     */
    public static final String US_TAG_SPELLBEE = "Spellbee";
    public static final String US_TAG_MIXED_BAG = "Mixed Bag";
    public static final String US_TAG_QUIZONE_MY_PERFORMANCE = "QuiZone_Myperformance";
    public static final String US_TAG_BOOKMARKS_PAGE = "Bookmarkspage";
    public static final String US_TAG_SUBJECT_FUNDAS = "SubjectFundas";
    public static final String US_TAG_TITBITS = "Titbits";
    public static final String US_TAG_QUICK_TABLES = "Quicktables";
    public static final String US_TAG_QUICK_TRICK = "Quicktrick";
    public static final String US_TAG_UNCOVER = "UnCover";
    public static final String US_TAG_CAREER_EXPLORER = "CareerExplorer";
    /**
     * Grammar here is the same text as US_EVENT_EXT_TYK_GRAMMAR.
     */
    public static final String US_TAG_SCIENCE= "Science";
    public static final String US_TAG_MATHEMATICS = "Mathematics";
    public static final String US_TAG_GRAMMAR = "Grammar";

    public static final String US_SCREEN_SUBJECT_FUNDAS = "Subject Fundas Screen";


    public static final String US_SCREEN_TITBITS = "TitBits Screen";

    public static final String US_SCREEN_UNCOVER = "UnCover Screen";

    public static final String US_SCREEN_TIME_TABLE = "Time Table Screen";
    public static final String US_SCREEN_EXAM_SCHEDULER = "Exam Scheduler Screen";
    public static final String US_SCREEN_REMINDER_SCHEDULER = "Reminder Scheduler Screen";
    public static final String US_SCREEN_STUDY_SCHEDULER = "Study Scheduler Screen";
    public static final String US_SCREEN_HOLIDAY_SCHEDULER= "Holiday Scheduler Screen";

    public static final String US_SCREEN_FUNZONE = "FunZone Screen";
    public static final String US_SCREEN_QUESTIONS = "Questions Screen";
    public static final String US_SCREEN_RESULT = "Result Screen";
    public static final String US_SCREEN_PERFORMANCE = "Performance Screen";
    public static final String US_SCREEN_SCHEDULER = "Scheduler Screen";
    /**
     * The value is Quitz Zone Screen, whose text shares nothing exact with US_TAG_QUIZONE, so the
     * two cannot be linked by value.
     */
    public static final String US_SCREEN_QUITZ_ZONE = "Quitz Zone Screen";
    public static final String US_SCREEN_VIEW_ARTICLE = "View Article Screen";
    public static final String US_SCREEN_CONTENT = "Content Screen";

    public static final String US_SCREEN_SETTINGS = "Settings Screen";
    public static final String US_SCREEN_FEEDBACK = "Feedback Screen";
    /**
     * These five labels, Privacy Policy through Help And Support, drop the trailing Screen word
     * that most neighbouring labels carry.
     */
    public static final String US_SCREEN_PRIVACY_POLICY = "Privacy Policy";
    public static final String US_SCREEN_TERMS_OF_USE = "Terms Of Use";
    public static final String US_SCREEN_ABOUT_US = "About Us";
    public static final String US_SCREEN_MY_CLASSMATE_APP = "My Classmate App";
    public static final String US_SCREEN_HELP_AND_SUPPORT = "Help And Support";
    public static final String US_SCREEN_CHANGE_PHONE_NUMBER = "Change Phone Number Screen";

    public static final String US_SCREEN_CAREER_EXPLORER = "Career Explorer Screen";
    public static final String US_SCREEN_MY_PROFILE = "My Profile Screen";
    public static final String US_SCREEN_EDIT_PROFILE = "Edit Profile Screen";
    public static final String US_SCREEN_MY_UNCOVER_GALLERY = "My Uncover Gallery Screen";
    public static final String US_SCREEN_MY_SUBJECTS = "My Subjects Screen";

    public static final String US_SCREEN_CONVERTER = "Converter Screen";
    /**
     * The value starts with a digit, 3D Coloring, while the field name does not.
     */
    public static final String US_SCREEN_DDD_COLORING = "3D Coloring";

    /**
     * State equals UPSHOT_KEY_STATE_NAME, so a screen label and a property key share this exact
     * text.
     */
    public static final String US_SCREEN_STATE = "State";

    public static final String US_SCREEN_CUSTOMIZE_NOTEBOOK = "Customize Notebook";
    public static final String US_SCREEN_VIRTUAL_TRACING = "Virtual Tracing";

    public static final String US_SCREEN_NOTIFICATION = "Notification Screen";

    /**
     * ProfilePic is paired with the Yes and No values on the next two lines; the later UPSHOT_KEY_
     * fields mix key words such as UserType and Board with value words such as Registered and
     * Guest.
     */
    public static final String UPSHOT_KEY_PROFILE_PIC = "ProfilePic";
    public static final String UPSHOT_KEY_PROFILE_PIC_YES = "Yes";
    public static final String UPSHOT_KEY_PROFILE_PIC_NO = "No";
    public static final String UPSHOT_KEY_BOOKMARKS_COUNT = "BookmarksCount";

    public static final String UPSHOT_KEY_SCHOOL_NAME = "SchoolName";
    public static final String UPSHOT_KEY_USER_TYPE = "UserType";
    public static final String UPSHOT_KEY_REGISTERED = "Registered";
    public static final String UPSHOT_KEY_BOARD = "Board";
    public static final String UPSHOT_KEY_GUEST = "Guest";
    public static final String UPSHOT_KEY_STATE_NAME = "State";
    public static final String UPSHOT_KEY_CITY_NAME = "City";
    public static final String UPSHOT_KEY_SELECT_CLASS = "SelectClass";

    /**
     * The push keys are lowercase or camelCase. The alert key exists in two forms that differ only
     * in the case of the first letter, so a case-sensitive lookup with one form never finds the
     * other.
     */
    public static final String UP_BK_PUSH_TITLE = "title";
    public static final String UP_BK_PUSH_LC_ALERT = "alert";
    public static final String UP_BK_PUSH_UC_ALERT = "Alert";
    public static final String UP_BK_PUSH_ACTION_DATA = "actionData";
    public static final String UP_BK_PUSH_APP_DATA = "appData";
    public static final String UP_BK_PUSH_DEEP_LINK = "deepLink";


}
