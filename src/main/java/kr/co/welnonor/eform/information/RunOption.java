/*
 * Holds one set of runtime options for the form viewer as typed fields, each starting at the
 * default on its declaration. The options can be changed through setters or loaded from a flat
 * JSON object whose keys are the setter names, such as "setLogLevel". The JSON constructor passes
 * the text to initializeRunOption. That method reads one group of keys unconditionally and a
 * second group only when present and non-null. getJson writes every field back under the same
 * keys, then adds any extra pairs collected by appendJson, so its output can be fed to the JSON
 * constructor to restore the same field values. Two list-valued options are stored as comma-joined
 * enum names and turned into fresh lists only when their getters are called.
 */
package kr.co.welnonor.eform.information;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.welnonor.eform.type.enumtype.FallbackFont;
import kr.co.welnonor.eform.type.enumtype.LogLevel;
import kr.co.welnonor.eform.type.enumtype.Notification;
import kr.co.welnonor.eform.type.enumtype.Position;
import kr.co.welnonor.eform.type.enumtype.SaveType;
import kr.co.welnonor.eform.type.enumtype.ScreenOrientation;
import kr.co.welnonor.eform.type.enumtype.SectionType;
import kr.co.welnonor.eform.type.enumtype.TempSaveCheck;
import kr.co.welnonor.eform.type.enumtype.TextInputAreaLimit;
import kr.co.welnonor.eform.type.enumtype.VerticalAlign;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is mutable. The no-argument constructor keeps every declared default, while the JSON
 * constructor overwrites the required group of fields and, for the optional group, only those
 * fields whose keys carry a value. The getters and setters then read and write the same fields
 * that getJson serializes.
 */
public class RunOption {

	/**
	 * Comma-joined SaveType names, filled by the varargs setter or by the optional JSON key. It is
	 * the only option field that starts as null. getJson puts that null, which org.json treats as
	 * removing the key, so a round trip leaves it null. getPreventSaveAtInitializationError maps
	 * null to an empty list.
	 */
	private String preventSaveAtInitializationError;
	/**
	 * Extra key/value pairs added through appendJson and emitted by getJson after all built-in
	 * keys. The JSON constructor never fills this map. A round trip therefore keeps an extra pair
	 * only when its key is one that initializeRunOption reads into a field.
	 */
	private HashMap<String, Object> jsonMap = new HashMap<String, Object>();

	/**
	 * The deprecated fields still take part in both directions. initializeRunOption reads every
	 * one of their keys without a presence check, so each key must appear in the input. getJson
	 * writes each one, so its output always contains them.
	 */
	@Deprecated private boolean topToolbarSaveButtonVisible = true;
	@Deprecated private boolean topToolbarTempSaveButtonVisible = true;
	@Deprecated private boolean topToolbarDrawingToggleButtonVisible = true;
	@Deprecated private boolean topToolbarRecordButtonVisible = false;
	@Deprecated private String topToolbarSaveButtonText = "";
	@Deprecated private String topToolbarTempSaveButtonText = "";
	@Deprecated private String topToolbarExitButtonText = "";
	/**
	 * JSON text held as a plain string. getJson writes it as an escaped string value, not as a
	 * nested object, and getString reads it back unchanged. Nothing in this class parses its
	 * content.
	 */
	@Deprecated private String nextDocumentOpenDialogButtonsVisible = "{\"savemove\":\"true\",\"tempsavemove\":\"true\",\"move\":\"true\"}";
	@Deprecated private String topToolbarButton = "";
	@Deprecated private String requiredErrorPopupTitle = "";
	@Deprecated private String moveNextFormConfirmButton = "";
	@Deprecated private String dialogMessage = "";
	@Deprecated private String secure16ByteKey = "";
	@Deprecated private boolean returnPdfOnSave = false;
	@Deprecated private String pdfLibraryName = "";
	@Deprecated private String passwordOnPdfSave = "";
	@Deprecated private boolean usePasswordOnPdfSave = false;
	/**
	 * Setting this through its deprecated setter also copies the value into compressionSave. The
	 * JSON constructor assigns this field directly, so a parsed value here leaves compressionSave
	 * alone.
	 */
	@Deprecated private boolean dataXmlCompressionSave = false;
	@Deprecated private boolean topToolbarVisible = true;
	@Deprecated private boolean bottomToolbarVisible = true;
	@Deprecated private boolean bottomToolbarButtonsVisibleOnPenDrawMode = false;
	@Deprecated private boolean useCameraAttachPage = false;

	/**
	 * From this field down to displaySaveConfirmDialogBeforeRequiredCheck, the JSON constructor
	 * reads each key without an isNull guard. If any of these keys is missing, or holds a value of
	 * the wrong type, the constructor throws JSONException.
	 */
	private boolean parameterDefaultValueClear = true;
	private boolean firstPageLoad = false;
	private boolean pageTouchEnable = true;
	private boolean initializeScrollOnPageMove = false;
	private boolean initializeScaleOnPageMove = false;
	private boolean toolbarDoubleTapHide = true;
	/**
	 * The starting value is -1. The value travels through JSON as a double and is cast back to
	 * float on read, which restores any value that began as a float exactly. For example, -1 is
	 * read back as -1.0f.
	 */
	private float defaultZoomRate = -1;
	/**
	 * This key is required and is parsed with LogLevel.valueOf, so its text must equal a constant
	 * name exactly or the constructor throws IllegalArgumentException. If it is set to null,
	 * getJson leaves the key out, and the constructor then rejects that output.
	 */
	private LogLevel logLevel = LogLevel.ERROR;
	private boolean fosLogging = false;
	private boolean useCaching = false;
	/**
	 * Same rules as logLevel: the key is required, the text is parsed with
	 * ScreenOrientation.valueOf, and a null value makes getJson's output unreadable by the JSON
	 * constructor.
	 */
	private ScreenOrientation screenOrientation = ScreenOrientation.Sensor;
	private boolean showNumberPopupOnPageMove = true;
	/**
	 * The confirm-dialog flags for save, temp save, temp save 2 and exit each have their own key
	 * and field. Nothing in this class ties one to another.
	 */
	private boolean useSaveConfirmDialog = true;
	private boolean useTempSaveConfirmDialog = true;
	private boolean useTempSave2ConfirmDialog = true;
	private boolean useExitConfirmDialog = true;
	/**
	 * The return flags come in parallel sets for Save, TempSave and TempSave2. Each flag is read,
	 * written and returned on its own, with different defaults: true for the Save ones here and
	 * false for the TempSave ones.
	 */
	private boolean returnDataXmlOnSave = true;
	private boolean returnImageOnSave = true;
	private boolean returnDataXmlOnTempSave = false;
	private boolean returnDataXmlOnTempSave2 = false;
	private boolean returnImageOnTempSave = false;
	private boolean returnImageOnTempSave2 = false;
	private boolean includesDrawingOnDataXml = true;
	private String imageSaveOption = "";
	/**
	 * These three dataXml file flags all start true and are all required keys. The deprecated
	 * setDataXmlSaveAsFile writes only the first of them.
	 */
	private boolean dataXmlSaveAsFileOnSave = true;
	private boolean dataXmlSaveAsFileOnTempSave = true;
	private boolean dataXmlSaveAsFileOnTempSave2 = true;
	private boolean includesDrawingOnTempDocument = true;
	private String parameterAsFileNameOnSave = "";
	private String drawingPen = "";
	private boolean preventScreenCapture = false;
	/**
	 * The starting value is 5000 milliseconds, or 5 seconds. The key is required and is read with
	 * getInt.
	 */
	private int urlConnectTimeoutInMilisecond = 5000;
	private boolean includesChangedFormOnDataXml = true;
	private boolean saveRecordFileIntoMultipleParts = false;
	private boolean secureTempSave = false;
	private boolean secureSave = false;
	private boolean openOnlyDeviceGeneratesAnSecureTempFile = false;
	private boolean checkTempSaveFileWhenDocumentLoad = false;
	private boolean returnTempDocumentOnSave = true;
	private boolean deleteLocalTempFileOnSave = false;
	private boolean includesDataFieldDescriptionOnDataXml = false;
	/**
	 * The default is JSON text stored as a string, handled the same way as
	 * nextDocumentOpenDialogButtonsVisible: it is written and read as a string value and never
	 * parsed here.
	 */
	private String preventFingerTouchEvent = "{\"signature\" : \"false\"}";
	private String externalControlDefinedPath = "";
	private String collaborativeCompanyInformation = "";
	/**
	 * The TempSave and TempSave2 required-check flags are independent fields, each with its own
	 * key and setter.
	 */
	private boolean requiredCheckOnTempSave = false;
	private boolean requiredCheckOnTempSave2 = false;
	private boolean returnTempDocumentOnTempSave = true;
	private boolean returnTempDocumentOnTempSave2 = true;
	private boolean tempFileSaveOnPrivateFolder = false;
	private boolean useNextDocumentOpenDialogAfterSave = true;
	private boolean useReLoadDialogOnDocumentLoadFail = false;
	/**
	 * Paired with autoTempSaveTimeInSecond below. Both keys are required, unlike the inactivity
	 * pair further down, which is optional.
	 */
	private boolean autoTempSave = false;
	/**
	 * 600 seconds is 10 minutes. The value is read with getInt and written back unchanged.
	 */
	private int autoTempSaveTimeInSecond = 600;
	private boolean callSaveEventOnNextPageMoveAtLastPage = false;
	private boolean enableRequiredErrorPopupContentsLineFeed = true;
	private String securityKeyboardOption = "";
	private boolean iconModeToInputOrderButton = false;
	private boolean iconModeToSignatureButton = false;
	/**
	 * Starts at -1 and is read with getInt from a required key. No range is checked by the getter
	 * or setter.
	 */
	private int deletePrivateTempFilesForDaysFromToday = -1;
	private String uiStyle = "";
	/**
	 * The last field in the required group. Its key is the final one read before the guarded
	 * section of initializeRunOption begins.
	 */
	private boolean displaySaveConfirmDialogBeforeRequiredCheck = true;
	/**
	 * From this field to the end of the list, each key is optional in the JSON constructor. When
	 * the key is missing or holds JSON null, the default written on the declaration stays.
	 */
	private boolean alwaysDisplayRequiredInput = false;
	/**
	 * The two Position fields are parsed with Position.valueOf only when their keys hold a value.
	 * An unknown name still throws IllegalArgumentException.
	 */
	private Position attachPagePosition = Position.Confirm;
	private Position pageTemplatePosition = Position.Confirm;
	private boolean backgroundVisibleAtAttachPage = false;
	private boolean deleteLocalTempFileOnNewFileOpen = false;
	/**
	 * Kept as free text rather than an enum, so no name check happens when it is parsed or set.
	 */
	private String firstVisiblePageOnDocumentLoad = "FirstPage";
	/**
	 * If this is set to null through the setter, getJson drops the key, and a later parse restores
	 * Top because the key is optional.
	 */
	private VerticalAlign scrollPositionOnDocumentLoad = VerticalAlign.Top;
	private String secureKey = "";
	private boolean penDrawingLoadOnDocumentLoad = false;
	/**
	 * Comma-joined SectionType names written by the varargs setter and split again by its getter.
	 * An empty string, the default, means the getter returns an empty list.
	 */
	private String preventPenDrawingOnSection = "";
	private boolean useInputControlsInRepeatSection = false;
	private boolean useInputControlOrderInFirstActivationRepeatSection = false;
	/**
	 * The three compression flags are separate optional keys. setDataXmlCompressionSave mirrors
	 * its value only into compressionSave, never into the TempSave variants.
	 */
	private boolean compressionSave = false;
	private boolean compressionTempSave = false;
	private boolean compressionTempSave2 = false;
	private boolean runAsRepositoryV2 = false;
	/**
	 * Both TempSaveCheck fields start at None and are parsed with TempSaveCheck.valueOf when
	 * present. A null set through a setter is dropped by getJson and comes back as None.
	 */
	private TempSaveCheck sameCheckAsSaveWhenTempSave = TempSaveCheck.None;
	private TempSaveCheck sameCheckAsSaveWhenTempSave2 = TempSaveCheck.None;
	private boolean forceSaveToPerformBeforeMovingToTheNextDocument = false;
	/**
	 * The area-limit settings are the enum, the two containment flags and the Notification enum.
	 * Each is optional in JSON and read independently.
	 */
	private TextInputAreaLimit textInputAreaLimit = TextInputAreaLimit.None;
	private boolean textInputAreaLimitContainControlsSetting = false;
	private Notification textInputAreaLimitNotification = Notification.None;
	private boolean ignorePublish = false;
	private boolean systemNavigationBarVisible = true;
	/**
	 * Paired with inactivityTimeoutInMilisecond below. Both are optional keys that keep these
	 * defaults when absent.
	 */
	private boolean inactivityTimeoutExit = false;
	/**
	 * 30 * 60 * 1000 evaluates to 1,800,000 milliseconds, which is 30 minutes. The constant
	 * expression is computed at compile time and fits easily in an int.
	 */
	private int inactivityTimeoutInMilisecond = 30 * 60 * 1000;
	/**
	 * The Top flag starts true and the Left flag further down starts false. Each has its own
	 * optional key.
	 */
	private boolean forceRenderTextToTopWhenControlSmallerThanTextArea = true;
	private String externalFontInformation = "";
	private boolean checkImageBoxInitializeErrorOnDocumentLoad = false;
	private String blankWordValueAsRequiredCheckError = "";
	private boolean forceRenderTextToLeftWhenControlSmallerThanTextArea = false;
	private boolean usePrintConfirmDialog = true;
	private String pdfSaveOption = "";
	private boolean useExternalFontLoadFailWarningDialog = false;
	private boolean forceExitOnExternalFontLoadFail = false;
	/**
	 * Starts at 1 and is replaced only when the optional key holds a value, read with getInt.
	 */
	private int logFileSize = 1;
	/**
	 * Parsed with FallbackFont.valueOf when present. A null set through the setter is dropped from
	 * getJson's output and returns to this default on the next parse.
	 */
	private FallbackFont defaultFallbackFont = FallbackFont.DROIDSANSFALLBACK;
	private boolean textInputAreaLimitContainAutoFont = true;

	/**
	 * Leaves every field at its declared default and jsonMap empty. Options are then adjusted
	 * through the setters before getJson is called.
	 */
	public RunOption() { }

	/**
	 * Propagates JSONException when the text is not a JSON object, or when a required key is
	 * missing or has an unsuitable type. IllegalArgumentException from an enum valueOf escapes as
	 * well. In either case the constructor does not complete, so no half-filled object reaches the
	 * caller.
	 */
	public RunOption(String json) throws JSONException {
		this.initializeRunOption(json);
	}

	private void initializeRunOption(String json) throws JSONException {
		// Malformed text fails here, before any field is assigned.
		JSONObject obj = new JSONObject(json);
		// These deprecated toolbar keys are read first but are as required as any other in this
		// block. getBoolean accepts a JSON boolean and also the strings "true" and "false".
		this.topToolbarSaveButtonVisible = obj.getBoolean("setTopToolbarSaveButtonVisible");
		this.topToolbarTempSaveButtonVisible = obj.getBoolean("setTopToolbarTempSaveButtonVisible");
		this.topToolbarDrawingToggleButtonVisible = obj.getBoolean("setTopToolbarDrawingToggleButtonVisible");
		this.topToolbarRecordButtonVisible = obj.getBoolean("setTopToolbarRecordButtonVisible");
		this.topToolbarSaveButtonText = obj.getString("setTopToolbarSaveButtonText");
		this.topToolbarTempSaveButtonText = obj.getString("setTopToolbarTempSaveButtonText");
		this.topToolbarExitButtonText = obj.getString("setTopToolbarExitButtonText");
		this.nextDocumentOpenDialogButtonsVisible = obj.getString("setNextDocumentOpenDialogButtonsVisible");
		this.requiredErrorPopupTitle = obj.getString("setRequiredErrorPopupTitle");
		this.topToolbarButton = obj.getString("setTopToolbarButton");
		this.topToolbarVisible = obj.getBoolean("setTopToolbarVisible");
		this.bottomToolbarVisible = obj.getBoolean("setBottomToolbarVisible");
		this.toolbarDoubleTapHide = obj.getBoolean("setToolbarDoubleTapHide");
		this.bottomToolbarButtonsVisibleOnPenDrawMode = obj.getBoolean("setBottomToolbarButtonsVisibleOnPenDrawMode");
		// The stored text must match a ScreenOrientation constant name. getJson writes the enum as
		// text under this same key, which this line reads back.
		this.screenOrientation = ScreenOrientation.valueOf(obj.getString("setScreenOrientation"));
		this.showNumberPopupOnPageMove = obj.getBoolean("setShowNumberPopupOnPageMove");
		this.firstPageLoad = obj.getBoolean("setFirstPageLoad");
		this.pageTouchEnable = obj.getBoolean("setPageTouchEnable");
		// getDouble returns a double that is narrowed to float. A value written by getJson from a
		// float field comes back unchanged.
		this.defaultZoomRate = (float) obj.getDouble("setDefaultZoomRate");
		this.initializeScrollOnPageMove = obj.getBoolean("setInitializeScrollOnPageMove");
		this.initializeScaleOnPageMove = obj.getBoolean("setInitializeScaleOnPageMove");
		this.parameterDefaultValueClear = obj.getBoolean("setParameterDefaultValueClear");
		// An unknown level name throws IllegalArgumentException from valueOf, not JSONException,
		// so callers catching only JSONException will not see it.
		this.logLevel = LogLevel.valueOf(obj.getString("setLogLevel"));
		this.fosLogging = obj.getBoolean("setFosLogging");
		this.useCaching = obj.getBoolean("setUseCaching");
		this.useSaveConfirmDialog = obj.getBoolean("setUseSaveConfirmDialog");
		this.useTempSaveConfirmDialog = obj.getBoolean("setUseTempSaveConfirmDialog");
		this.useTempSave2ConfirmDialog = obj.getBoolean("setUseTempSave2ConfirmDialog");
		this.useExitConfirmDialog = obj.getBoolean("setUseExitConfirmDialog");
		this.returnDataXmlOnSave = obj.getBoolean("setReturnDataXmlOnSave");
		this.returnImageOnSave = obj.getBoolean("setReturnImageOnSave");
		this.returnPdfOnSave = obj.getBoolean("setReturnPdfOnSave");
		this.returnDataXmlOnTempSave = obj.getBoolean("setReturnDataXmlOnTempSave");
		this.returnDataXmlOnTempSave2 = obj.getBoolean("setReturnDataXmlOnTempSave2");
		this.returnImageOnTempSave = obj.getBoolean("setReturnImageOnTempSave");
		this.returnImageOnTempSave2 = obj.getBoolean("setReturnImageOnTempSave2");
		this.includesDrawingOnDataXml = obj.getBoolean("setIncludesDrawingOnDataXml");
		this.pdfLibraryName = obj.getString("setPdfLibraryName");
		this.imageSaveOption = obj.getString("setImageSaveOption");
		this.dataXmlSaveAsFileOnSave = obj.getBoolean("setDataXmlSaveAsFileOnSave");
		this.dataXmlSaveAsFileOnTempSave = obj.getBoolean("setDataXmlSaveAsFileOnTempSave");
		this.dataXmlSaveAsFileOnTempSave2 = obj.getBoolean("setDataXmlSaveAsFileOnTempSave2");
		this.includesDrawingOnTempDocument = obj.getBoolean("setIncludesDrawingOnTempDocument");
		this.parameterAsFileNameOnSave = obj.getString("setParameterAsFileNameOnSave");
		this.drawingPen = obj.getString("setDrawingPen");
		this.preventScreenCapture = obj.getBoolean("setPreventScreenCapture");
		// The value is read with getInt; with the default settings this is 5000.
		this.urlConnectTimeoutInMilisecond = obj.getInt("setUrlConnectTimeoutInMilisecond");
		this.usePasswordOnPdfSave = obj.getBoolean("setUsePasswordOnPdfSave");
		this.passwordOnPdfSave = obj.getString("setPasswordOnPdfSave");
		this.includesChangedFormOnDataXml = obj.getBoolean("setIncludesChangedFormOnDataXml");
		this.saveRecordFileIntoMultipleParts = obj.getBoolean("setSaveRecordFileIntoMultipleParts");
		this.secureTempSave = obj.getBoolean("setSecureTempSave");
		this.secureSave = obj.getBoolean("setSecureSave");
		this.openOnlyDeviceGeneratesAnSecureTempFile = obj.getBoolean("setOpenOnlyDeviceGeneratesAnSecureTempFile");
		this.secure16ByteKey = obj.getString("setSecure16ByteKey");
		this.checkTempSaveFileWhenDocumentLoad = obj.getBoolean("setCheckTempSaveFileWhenDocumentLoad");
		this.returnTempDocumentOnSave = obj.getBoolean("setReturnTempDocumentOnSave");
		this.moveNextFormConfirmButton = obj.getString("setMoveNextFormConfirmButton");
		this.deleteLocalTempFileOnSave = obj.getBoolean("setDeleteLocalTempFileOnSave");
		this.dialogMessage = obj.getString("setDialogMessage");
		this.includesDataFieldDescriptionOnDataXml = obj.getBoolean("setIncludesDataFieldDescriptionOnDataXml");
		this.preventFingerTouchEvent = obj.getString("setPreventFingerTouchEvent");
		this.externalControlDefinedPath = obj.getString("setExternalControlDefinedPath");
		this.collaborativeCompanyInformation = obj.getString("setCollaborativeCompanyInformation");
		// The TempSave2 keys are read before the TempSave ones. Each key goes to its own field, so
		// the order has no effect on the result.
		this.requiredCheckOnTempSave2 = obj.getBoolean("setRequiredCheckOnTempSave2");
		this.requiredCheckOnTempSave = obj.getBoolean("setRequiredCheckOnTempSave");
		this.returnTempDocumentOnTempSave2 = obj.getBoolean("setReturnTempDocumentOnTempSave2");
		this.returnTempDocumentOnTempSave = obj.getBoolean("setReturnTempDocumentOnTempSave");
		this.tempFileSaveOnPrivateFolder = obj.getBoolean("setTempFileSaveOnPrivateFolder");
		this.useNextDocumentOpenDialogAfterSave = obj.getBoolean("setUseNextDocumentOpenDialogAfterSave");
		// Assigned straight to the field, bypassing setDataXmlCompressionSave. As a result,
		// compressionSave is set only from its own optional key further down.
		this.dataXmlCompressionSave = obj.getBoolean("setDataXmlCompressionSave");
		this.useReLoadDialogOnDocumentLoadFail = obj.getBoolean("setUseReLoadDialogOnDocumentLoadFail");
		this.autoTempSave = obj.getBoolean("setAutoTempSave");
		this.autoTempSaveTimeInSecond = obj.getInt("setAutoTempSaveTimeInSecond");
		this.callSaveEventOnNextPageMoveAtLastPage = obj.getBoolean("setCallSaveEventOnNextPageMoveAtLastPage");
		this.enableRequiredErrorPopupContentsLineFeed = obj.getBoolean("setEnableRequiredErrorPopupContentsLineFeed");
		this.useCameraAttachPage = obj.getBoolean("setUseCameraAttachPage");
		this.securityKeyboardOption = obj.getString("setSecurityKeyboardOption");
		this.iconModeToSignatureButton = obj.getBoolean("setIconModeToSignatureButton");
		this.iconModeToInputOrderButton = obj.getBoolean("setIconModeToInputOrderButton");
		// Read with getInt from a required key. -1 round-trips as written.
		this.deletePrivateTempFilesForDaysFromToday = obj.getInt("setDeletePrivateTempFilesForDaysFromToday");
		this.uiStyle = obj.getString("setUiStyle");
		// This is the last required key. Every read after this line is guarded by isNull.
		this.displaySaveConfirmDialogBeforeRequiredCheck = obj.getBoolean("setDisplaySaveConfirmDialogBeforeRequiredCheck");

		// isNull is true both when the key is absent and when it holds JSON null. In either case
		// the field keeps its declared default.
		if(!obj.isNull("setAlwaysDisplayRequiredInput")) this.alwaysDisplayRequiredInput = obj.getBoolean("setAlwaysDisplayRequiredInput");
		// valueOf runs only when a value is present. An unrecognised name still throws
		// IllegalArgumentException and aborts the constructor.
		if(!obj.isNull("setAttachPagePosition")) this.attachPagePosition = Position.valueOf(obj.getString("setAttachPagePosition"));
		if(!obj.isNull("setBackgroundVisibleAtAttachPage")) this.backgroundVisibleAtAttachPage = obj.getBoolean("setBackgroundVisibleAtAttachPage");
		if(!obj.isNull("setPageTemplatePosition")) this.pageTemplatePosition = Position.valueOf(obj.getString("setPageTemplatePosition"));

		// This is the only guarded read whose default is null. An absent key leaves the field
		// null, which getPreventSaveAtInitializationError turns into an empty list.
		if(!obj.isNull("setPreventSaveAtInitializationError")) this.preventSaveAtInitializationError = obj.getString("setPreventSaveAtInitializationError");
		if(!obj.isNull("setDeleteLocalTempFileOnNewFileOpen")) this.deleteLocalTempFileOnNewFileOpen = obj.getBoolean("setDeleteLocalTempFileOnNewFileOpen");
		// Stored as free text, so any string is accepted here.
		if(!obj.isNull("setFirstVisiblePageOnDocumentLoad")) this.firstVisiblePageOnDocumentLoad = obj.getString("setFirstVisiblePageOnDocumentLoad");
		if(!obj.isNull("setScrollPositionOnDocumentLoad")) this.scrollPositionOnDocumentLoad = VerticalAlign.valueOf(obj.getString("setScrollPositionOnDocumentLoad"));
		if(!obj.isNull("setSecureKey")) this.secureKey= obj.getString("setSecureKey");
		if(!obj.isNull("setPenDrawingLoadOnDocumentLoad")) this.penDrawingLoadOnDocumentLoad = obj.getBoolean("setPenDrawingLoadOnDocumentLoad");
		// The string is stored as is. The names in it are only checked when
		// getPreventPenDrawingOnSection splits it and calls valueOf on each piece.
		if(!obj.isNull("setPreventPenDrawingOnSection")) this.preventPenDrawingOnSection = obj.getString("setPreventPenDrawingOnSection");
		if(!obj.isNull("setUseInputControlsInRepeatSection")) this.useInputControlsInRepeatSection = obj.getBoolean("setUseInputControlsInRepeatSection");
		if(!obj.isNull("setUseInputControlOrderInFirstActivationRepeatSection")) this.useInputControlOrderInFirstActivationRepeatSection = obj.getBoolean("setUseInputControlOrderInFirstActivationRepeatSection");
		// Read independently of the deprecated dataXmlCompressionSave key above. A string from
		// getJson carries both keys, and they may hold different values.
		if(!obj.isNull("setCompressionSave")) this.compressionSave = obj.getBoolean("setCompressionSave");
		if(!obj.isNull("setCompressionTempSave")) this.compressionTempSave = obj.getBoolean("setCompressionTempSave");
		if(!obj.isNull("setCompressionTempSave2")) this.compressionTempSave2 = obj.getBoolean("setCompressionTempSave2");
		// Both TempSaveCheck keys are parsed by exact constant name and default to None when
		// missing.
		if(!obj.isNull("setSameCheckAsSaveWhenTempSave")) this.sameCheckAsSaveWhenTempSave = TempSaveCheck.valueOf(obj.getString("setSameCheckAsSaveWhenTempSave"));
		if(!obj.isNull("setSameCheckAsSaveWhenTempSave2")) this.sameCheckAsSaveWhenTempSave2 = TempSaveCheck.valueOf(obj.getString("setSameCheckAsSaveWhenTempSave2"));
		if(!obj.isNull("setForceSaveToPerformBeforeMovingToTheNextDocument")) this.forceSaveToPerformBeforeMovingToTheNextDocument = obj.getBoolean("setForceSaveToPerformBeforeMovingToTheNextDocument");
		if(!obj.isNull("setRunAsRepositoryV2")) this.runAsRepositoryV2 = obj.getBoolean("setRunAsRepositoryV2");
		// The enum text must match a TextInputAreaLimit constant. The related containment flag and
		// the notification enum are read on the next two lines, each on its own.
		if(!obj.isNull("setTextInputAreaLimit")) this.textInputAreaLimit = TextInputAreaLimit.valueOf(obj.getString("setTextInputAreaLimit"));
		if(!obj.isNull("setTextInputAreaLimitContainControlsSetting")) this.textInputAreaLimitContainControlsSetting = obj.getBoolean("setTextInputAreaLimitContainControlsSetting");
		if(!obj.isNull("setTextInputAreaLimitNotification")) this.textInputAreaLimitNotification = Notification.valueOf(obj.getString("setTextInputAreaLimitNotification"));
		if(!obj.isNull("setIgnorePublish")) this.ignorePublish = obj.getBoolean("setIgnorePublish");
		if(!obj.isNull("setSystemNavigationBarVisible")) this.systemNavigationBarVisible = obj.getBoolean("setSystemNavigationBarVisible");
		if(!obj.isNull("setInactivityTimeoutExit")) this.inactivityTimeoutExit = obj.getBoolean("setInactivityTimeoutExit");
		// Read with getInt. When the key is absent, 1,800,000 milliseconds stays.
		if(!obj.isNull("setInactivityTimeoutInMilisecond")) this.inactivityTimeoutInMilisecond = obj.getInt("setInactivityTimeoutInMilisecond");
		if(!obj.isNull("setForceRenderTextToTopWhenControlSmallerThanTextArea")) this.forceRenderTextToTopWhenControlSmallerThanTextArea = obj.getBoolean("setForceRenderTextToTopWhenControlSmallerThanTextArea");
		if(!obj.isNull("setExternalFontInformation")) this.externalFontInformation = obj.getString("setExternalFontInformation");
		if(!obj.isNull("setCheckImageBoxInitializeErrorOnDocumentLoad")) this.checkImageBoxInitializeErrorOnDocumentLoad = obj.getBoolean("setCheckImageBoxInitializeErrorOnDocumentLoad");
		if(!obj.isNull("setBlankWordValueAsRequiredCheckError")) this.blankWordValueAsRequiredCheckError = obj.getString("setBlankWordValueAsRequiredCheckError");
		if(!obj.isNull("setForceRenderTextToLeftWhenControlSmallerThanTextArea")) this.forceRenderTextToLeftWhenControlSmallerThanTextArea = obj.getBoolean("setForceRenderTextToLeftWhenControlSmallerThanTextArea");
		if(!obj.isNull("setUsePrintConfirmDialog")) this.usePrintConfirmDialog = obj.getBoolean("setUsePrintConfirmDialog");
		if(!obj.isNull("setPdfSaveOption")) this.pdfSaveOption = obj.getString("setPdfSaveOption");
		if(!obj.isNull("setUseExternalFontLoadFailWarningDialog")) this.useExternalFontLoadFailWarningDialog = obj.getBoolean("setUseExternalFontLoadFailWarningDialog");
		if(!obj.isNull("setForceExitOnExternalFontLoadFail")) this.forceExitOnExternalFontLoadFail = obj.getBoolean("setForceExitOnExternalFontLoadFail");
		// Read with getInt only when present; otherwise it stays at 1.
		if(!obj.isNull("setLogFileSize")) this.logFileSize = obj.getInt("setLogFileSize");
		// The text must match a FallbackFont constant name exactly, or valueOf throws.
		if(!obj.isNull("setDefaultFallbackFont")) this.defaultFallbackFont = FallbackFont.valueOf(obj.getString("setDefaultFallbackFont"));
		if(!obj.isNull("setTextInputAreaLimitContainAutoFont")) this.textInputAreaLimitContainAutoFont = obj.getBoolean("setTextInputAreaLimitContainAutoFont");
	}

	/**
	 * Stores an extra pair for getJson to emit after the built-in keys. Adding the same key again
	 * replaces the earlier value in the HashMap. A key equal to a built-in name, such as
	 * "setLogLevel", replaces that field's value in getJson's output, though the field itself is
	 * untouched.
	 */
	public void appendJson(String key, Object value) {
		// A null value is accepted by the HashMap. getJson then passes it to put, which leaves
		// that key out of the output.
		jsonMap.put(key, value);
	}

	/**
	 * Builds a new JSONObject on each call, so the text reflects the fields at the moment of the
	 * call. Throws JSONException when org.json rejects a value, for example a defaultZoomRate of
	 * NaN or infinity.
	 */
	public String getJson() throws JSONException {
		JSONObject obj = new JSONObject();
		// Every key mirrors a setter name and matches the string initializeRunOption reads.
		// Renaming one on either side would stop that option from surviving a round trip.
		obj.put( "setTopToolbarSaveButtonVisible", 					this.topToolbarSaveButtonVisible);
		obj.put( "setTopToolbarTempSaveButtonVisible", 				this.topToolbarTempSaveButtonVisible );
		obj.put( "setTopToolbarDrawingToggleButtonVisible", 		this.topToolbarDrawingToggleButtonVisible );
		obj.put( "setTopToolbarRecordButtonVisible", 				this.topToolbarRecordButtonVisible );
		obj.put( "setTopToolbarSaveButtonText", 					this.topToolbarSaveButtonText );
		obj.put( "setTopToolbarTempSaveButtonText", 				this.topToolbarTempSaveButtonText );
		obj.put( "setTopToolbarExitButtonText", 					this.topToolbarExitButtonText );
		obj.put( "setNextDocumentOpenDialogButtonsVisible", 		this.nextDocumentOpenDialogButtonsVisible );
		obj.put( "setRequiredErrorPopupTitle", 						this.requiredErrorPopupTitle );
		obj.put( "setTopToolbarButton", 							this.topToolbarButton );
		obj.put( "setTopToolbarVisible", 							this.topToolbarVisible );
		obj.put( "setBottomToolbarVisible", 						this.bottomToolbarVisible );
		obj.put( "setToolbarDoubleTapHide", 						this.toolbarDoubleTapHide );
		obj.put( "setBottomToolbarButtonsVisibleOnPenDrawMode",     this.bottomToolbarButtonsVisibleOnPenDrawMode );
		// Enum fields are put as objects and end up as text in the output. initializeRunOption
		// reads them back with getString and the matching valueOf.
		obj.put( "setScreenOrientation",                            this.screenOrientation);
		obj.put( "setShowNumberPopupOnPageMove",                    this.showNumberPopupOnPageMove);
		obj.put( "setFirstPageLoad",                    			this.firstPageLoad);
		obj.put( "setPageTouchEnable",                    			this.pageTouchEnable);
		// The float is written as a double. A NaN or infinite value makes put throw JSONException,
		// which ends the whole call.
		obj.put( "setDefaultZoomRate",                    			this.defaultZoomRate);
		obj.put( "setInitializeScrollOnPageMove",                   this.initializeScrollOnPageMove);
		obj.put( "setInitializeScaleOnPageMove",                    this.initializeScaleOnPageMove);
		obj.put( "setParameterDefaultValueClear",					this.parameterDefaultValueClear);
		// If logLevel is null, put leaves this key out, and the JSON constructor then throws
		// because this key is required.
		obj.put( "setLogLevel",                    					this.logLevel);
		obj.put( "setFosLogging",                    				this.fosLogging);
		obj.put( "setUseCaching",                    				this.useCaching);
		obj.put( "setUseSaveConfirmDialog",                       	this.useSaveConfirmDialog );
		obj.put( "setUseTempSaveConfirmDialog",                    	this.useTempSaveConfirmDialog );
		obj.put( "setUseTempSave2ConfirmDialog",                  	this.useTempSave2ConfirmDialog );
		obj.put( "setUseExitConfirmDialog",                    		this.useExitConfirmDialog );
		obj.put( "setReturnDataXmlOnSave",							this.returnDataXmlOnSave);
		obj.put( "setReturnImageOnSave",							this.returnImageOnSave);
		obj.put( "setReturnPdfOnSave", 								this.returnPdfOnSave);
		obj.put( "setReturnDataXmlOnTempSave", 						this.returnDataXmlOnTempSave);
		obj.put( "setReturnDataXmlOnTempSave2", 					this.returnDataXmlOnTempSave2);
		obj.put( "setReturnImageOnTempSave", 						this.returnImageOnTempSave);
		obj.put( "setReturnImageOnTempSave2", 						this.returnImageOnTempSave2);
		obj.put( "setIncludesDrawingOnDataXml", 					this.includesDrawingOnDataXml);
		obj.put( "setPdfLibraryName",                    			this.pdfLibraryName);
		obj.put( "setImageSaveOption",                    			this.imageSaveOption);
		obj.put( "setDataXmlSaveAsFileOnSave",                    	this.dataXmlSaveAsFileOnSave);
		obj.put( "setDataXmlSaveAsFileOnTempSave",                  this.dataXmlSaveAsFileOnTempSave);
		obj.put( "setDataXmlSaveAsFileOnTempSave2",                 this.dataXmlSaveAsFileOnTempSave2);
		obj.put( "setIncludesDrawingOnTempDocument",				this.includesDrawingOnTempDocument);
		obj.put( "setParameterAsFileNameOnSave",                    this.parameterAsFileNameOnSave);
		obj.put( "setDrawingPen",                    				this.drawingPen);
		obj.put( "setPreventScreenCapture",                    		this.preventScreenCapture);
		obj.put( "setUrlConnectTimeoutInMilisecond",				this.urlConnectTimeoutInMilisecond);
		obj.put( "setUsePasswordOnPdfSave",                    		this.usePasswordOnPdfSave);
		obj.put( "setPasswordOnPdfSave",                    		this.passwordOnPdfSave);
		obj.put( "setIncludesChangedFormOnDataXml",                 this.includesChangedFormOnDataXml);
		obj.put( "setSaveRecordFileIntoMultipleParts",              this.saveRecordFileIntoMultipleParts);
		obj.put( "setSecureTempSave",                               this.secureTempSave);
		obj.put( "setSecureSave",                                   this.secureSave);
		obj.put( "setOpenOnlyDeviceGeneratesAnSecureTempFile", 		this.openOnlyDeviceGeneratesAnSecureTempFile );
		obj.put( "setSecure16ByteKey", 								this.secure16ByteKey );
		obj.put( "setCheckTempSaveFileWhenDocumentLoad", 			this.checkTempSaveFileWhenDocumentLoad );
		obj.put( "setReturnTempDocumentOnSave", 					this.returnTempDocumentOnSave);
		obj.put( "setMoveNextFormConfirmButton", 					this.moveNextFormConfirmButton );
		obj.put( "setDeleteLocalTempFileOnSave", 					this.deleteLocalTempFileOnSave );
		obj.put( "setDialogMessage", 								this.dialogMessage );
		obj.put( "setIncludesDataFieldDescriptionOnDataXml", 		this.includesDataFieldDescriptionOnDataXml );
		obj.put( "setPreventFingerTouchEvent", 						this.preventFingerTouchEvent);
		obj.put( "setExternalControlDefinedPath", 					this.externalControlDefinedPath );
		obj.put( "setCollaborativeCompanyInformation", 				this.collaborativeCompanyInformation );
		obj.put( "setRequiredCheckOnTempSave2", 					this.requiredCheckOnTempSave2 );
		obj.put( "setRequiredCheckOnTempSave", 						this.requiredCheckOnTempSave );
		obj.put( "setReturnTempDocumentOnTempSave2", 				this.returnTempDocumentOnTempSave2);
		obj.put( "setReturnTempDocumentOnTempSave", 				this.returnTempDocumentOnTempSave);
		obj.put( "setTempFileSaveOnPrivateFolder", 					this.tempFileSaveOnPrivateFolder);
		obj.put( "setUseNextDocumentOpenDialogAfterSave", 			this.useNextDocumentOpenDialogAfterSave);
		obj.put( "setDataXmlCompressionSave", 						this.dataXmlCompressionSave);
		obj.put( "setUseReLoadDialogOnDocumentLoadFail", 			this.useReLoadDialogOnDocumentLoadFail);
		obj.put( "setAutoTempSave", 								this.autoTempSave);
		obj.put( "setAutoTempSaveTimeInSecond", 					this.autoTempSaveTimeInSecond);
		obj.put( "setCallSaveEventOnNextPageMoveAtLastPage", 		this.callSaveEventOnNextPageMoveAtLastPage);
		obj.put( "setEnableRequiredErrorPopupContentsLineFeed", 	this.enableRequiredErrorPopupContentsLineFeed);
		obj.put( "setUseCameraAttachPage",                    		this.useCameraAttachPage);
		obj.put( "setSecurityKeyboardOption",						this.securityKeyboardOption);
		obj.put( "setIconModeToSignatureButton",					this.iconModeToSignatureButton);
		obj.put( "setIconModeToInputOrderButton",					this.iconModeToInputOrderButton);
		obj.put( "setDeletePrivateTempFilesForDaysFromToday",		this.deletePrivateTempFilesForDaysFromToday);
		obj.put( "setUiStyle",										this.uiStyle);
		obj.put( "setDisplaySaveConfirmDialogBeforeRequiredCheck",	this.displaySaveConfirmDialogBeforeRequiredCheck);
		// From here on, the keys are the ones initializeRunOption treats as optional. Writing them
		// all still lets a parse restore every current value.
		obj.put( "setAlwaysDisplayRequiredInput",                   this.alwaysDisplayRequiredInput);
		obj.put( "setAttachPagePosition",                           this.attachPagePosition);
		obj.put( "setBackgroundVisibleAtAttachPage",                this.backgroundVisibleAtAttachPage);
		obj.put( "setPageTemplatePosition",                         this.pageTemplatePosition);
		// This field may be null. put with a null value leaves the key out of the object, which
		// the isNull guard on the read side maps back to null.
		obj.put( "setPreventSaveAtInitializationError",             this.preventSaveAtInitializationError);
		obj.put( "setDeleteLocalTempFileOnNewFileOpen",             this.deleteLocalTempFileOnNewFileOpen);
		obj.put( "setFirstVisiblePageOnDocumentLoad",             	this.firstVisiblePageOnDocumentLoad);
		obj.put( "setScrollPositionOnDocumentLoad",             	this.scrollPositionOnDocumentLoad);
		// Written as plain text in the output, like the other string fields.
		obj.put( "setSecureKey",             						this.secureKey);
		obj.put( "setPenDrawingLoadOnDocumentLoad",             	this.penDrawingLoadOnDocumentLoad);
		obj.put( "setPreventPenDrawingOnSection",             		this.preventPenDrawingOnSection);
		obj.put( "setUseInputControlsInRepeatSection",             	this.useInputControlsInRepeatSection);
		obj.put( "setCompressionSave",             					this.compressionSave);
		obj.put( "setCompressionTempSave",             				this.compressionTempSave);
		obj.put( "setCompressionTempSave2",             			this.compressionTempSave2);
		// Written after the compression keys here but read before them. Key order inside the
		// object does not matter to the reader.
		obj.put( "setUseInputControlOrderInFirstActivationRepeatSection",    this.useInputControlOrderInFirstActivationRepeatSection);
		obj.put( "setSameCheckAsSaveWhenTempSave",             		this.sameCheckAsSaveWhenTempSave);
		obj.put( "setSameCheckAsSaveWhenTempSave2",					this.sameCheckAsSaveWhenTempSave2);
		obj.put( "setForceSaveToPerformBeforeMovingToTheNextDocument", this.forceSaveToPerformBeforeMovingToTheNextDocument);
		obj.put( "setRunAsRepositoryV2", this.runAsRepositoryV2);
		obj.put( "setTextInputAreaLimit",             				this.textInputAreaLimit);
		obj.put( "setTextInputAreaLimitContainControlsSetting", 	this.textInputAreaLimitContainControlsSetting);
		obj.put( "setTextInputAreaLimitNotification",             	this.textInputAreaLimitNotification);
		obj.put( "setIgnorePublish",             					this.ignorePublish);
		obj.put( "setSystemNavigationBarVisible",             		this.systemNavigationBarVisible);
		obj.put( "setInactivityTimeoutExit",             			this.inactivityTimeoutExit);
		obj.put( "setInactivityTimeoutInMilisecond",             	this.inactivityTimeoutInMilisecond);
		obj.put( "setForceRenderTextToTopWhenControlSmallerThanTextArea",  this.forceRenderTextToTopWhenControlSmallerThanTextArea);
		obj.put( "setExternalFontInformation",                      this.externalFontInformation);
		obj.put( "setCheckImageBoxInitializeErrorOnDocumentLoad",   this.checkImageBoxInitializeErrorOnDocumentLoad);
		obj.put( "setBlankWordValueAsRequiredCheckError",           this.blankWordValueAsRequiredCheckError);
		obj.put( "setForceRenderTextToLeftWhenControlSmallerThanTextArea", this.forceRenderTextToLeftWhenControlSmallerThanTextArea);
		obj.put( "setUsePrintConfirmDialog",             			this.usePrintConfirmDialog);
		obj.put( "setPdfSaveOption",             					this.pdfSaveOption);
		obj.put( "setUseExternalFontLoadFailWarningDialog",         this.useExternalFontLoadFailWarningDialog);
		obj.put( "setForceExitOnExternalFontLoadFail",              this.forceExitOnExternalFontLoadFail);
		obj.put( "setLogFileSize",                                  this.logFileSize);
		obj.put( "setDefaultFallbackFont",             				this.defaultFallbackFont);
		obj.put( "setTextInputAreaLimitContainAutoFont",            this.textInputAreaLimitContainAutoFont);

		// Extras are applied last, so they replace any built-in key of the same name. HashMap
		// iteration order is unspecified, but the keys in the map are distinct, so the order
		// cannot change the result.
		for(String key : jsonMap.keySet()){
			obj.put(key, jsonMap.get(key));
		}
		// Returns the object as compact JSON text. The JSON constructor accepts it as long as
		// every required enum field, such as logLevel and screenOrientation, is non-null.
		return obj.toString();
	}


	/**
	 * The accessors return the stored field as is, with no copying or validation. Only the two
	 * list getters do any work.
	 */
	public Position getAttachPagePosition() {return attachPagePosition;}
	public int getAutoTempSaveTimeInSecond() {return autoTempSaveTimeInSecond;}
	public String getBlankWordValueAsRequiredCheckError() {return blankWordValueAsRequiredCheckError;}
	public String getCollaborativeCompanyInformation() {return collaborativeCompanyInformation;}
	public FallbackFont getDefaultFallbackFont() {return defaultFallbackFont;}
	/**
	 * Returns -1 until a setter or a parsed JSON value changes it.
	 */
	public float getDefaultZoomRate() {return defaultZoomRate;}
	public int getDeletePrivateTempFilesForDaysFromToday() {return deletePrivateTempFilesForDaysFromToday;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public String getDialogMessage() {return dialogMessage;}
	public String getDrawingPen() {return drawingPen;}
	public String getExternalControlDefinedPath() {return externalControlDefinedPath;}
	public String getExternalFontInformation() {return externalFontInformation;}
	public String getFirstVisiblePageOnDocumentLoad() {return firstVisiblePageOnDocumentLoad;}
	public String getImageSaveOption() {return imageSaveOption;}
	/**
	 * Milliseconds; 1,800,000 (30 minutes) unless changed.
	 */
	public int getInactivityTimeoutInMilisecond() {return inactivityTimeoutInMilisecond;}
	public int getLogFileSize() {return logFileSize;}
	public LogLevel getLogLevel() {return logLevel;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public String getMoveNextFormConfirmButton() {return moveNextFormConfirmButton;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public String getNextDocumentOpenDialogButtonsVisible() { return nextDocumentOpenDialogButtonsVisible; }
	public Position getPageTemplatePosition() {return pageTemplatePosition;}
	public String getParameterAsFileNameOnSave() {return parameterAsFileNameOnSave;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public String getPasswordOnPdfSave() {return passwordOnPdfSave;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public String getPdfLibraryName() {return pdfLibraryName;}
	public String getPdfSaveOption() {return pdfSaveOption;}
	public String getPreventFingerTouchEvent() {return preventFingerTouchEvent;}
	/**
	 * Builds a new list from the comma-joined string on every call. Changing the returned list
	 * therefore does not change the stored option.
	 */
	public ArrayList<SectionType> getPreventPenDrawingOnSection() {
		ArrayList<SectionType> types = new ArrayList<SectionType>();
		// Null or empty text, the default case, gives an empty list without calling valueOf.
		if(this.preventPenDrawingOnSection != null && !this.preventPenDrawingOnSection.equals("")){
			// split with a limit of 10 yields at most ten pieces, the last keeping any further
			// commas. Each piece must be an exact SectionType constant name, with no spaces, or
			// valueOf throws IllegalArgumentException. For example, "X,Y" splits into "X" and "Y".
			if(preventPenDrawingOnSection.split(",",10).length > 0) {
				for(String type : preventPenDrawingOnSection.split(",",10)) {
					// Pieces are added in the order they appear in the string, and a name that
					// occurs twice is added twice.
					types.add(SectionType.valueOf(type));
				}
			}
		}
		return types;
	}
	/**
	 * Same steps as getPreventPenDrawingOnSection, applied to SaveType names. The starting null
	 * gives an empty list.
	 */
	public ArrayList<SaveType> getPreventSaveAtInitializationError() {
		ArrayList<SaveType> ret = new ArrayList<SaveType>();
		if(preventSaveAtInitializationError != null && !preventSaveAtInitializationError.equals("")){
			if(preventSaveAtInitializationError.split(",",10).length > 0) {
				// As above, each piece goes through SaveType.valueOf, so the text written by
				// setPreventSaveAtInitializationError or read from JSON must hold exact constant
				// names.
				for(String type : preventSaveAtInitializationError.split(",",10)) ret.add(SaveType.valueOf(type));
			}
		}
		return ret;
	}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public String getRequiredErrorPopupTitle() {return requiredErrorPopupTitle;}
	public TempSaveCheck getSameCheckAsSaveWhenTempSave() {return sameCheckAsSaveWhenTempSave;}
	public TempSaveCheck getSameCheckAsSaveWhenTempSave2() {return sameCheckAsSaveWhenTempSave2;}
	/**
	 * Returns Sensor unless a setter or the required JSON key changed it.
	 */
	public ScreenOrientation getScreenOrientation() { return screenOrientation; }
	/**
	 * Returns Top unless changed.
	 */
	public VerticalAlign getScrollPositionOnDocumentLoad() {return scrollPositionOnDocumentLoad;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public String getSecure16ByteKey() {return secure16ByteKey;}
	public String getSecureKey() {return secureKey;}
	public String getSecurityKeyboardOption() {return securityKeyboardOption;}
	public TextInputAreaLimit getTextInputAreaLimit() {return textInputAreaLimit;}
	public Notification getTextInputAreaLimitNotification() {return textInputAreaLimitNotification;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public String getTopToolbarButton() {return topToolbarButton;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public String getTopToolbarExitButtonText() {return topToolbarExitButtonText;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public String getTopToolbarSaveButtonText() {return topToolbarSaveButtonText;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public String getTopToolbarTempSaveButtonText() {return topToolbarTempSaveButtonText;}
	public String getUiStyle() {return uiStyle;}
	public int getUrlConnectTimeoutInMilisecond() {return urlConnectTimeoutInMilisecond;}

	/**
	 * The boolean accessors use the is prefix and simply return the field. Their values match what
	 * getJson writes under the corresponding "set" key.
	 */
	public boolean isAlwaysDisplayRequiredInput() {return alwaysDisplayRequiredInput;}
	public boolean isAutoTempSave() {return autoTempSave;}
	public boolean isBackgroundVisibleAtAttachPage() {return backgroundVisibleAtAttachPage;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public boolean isBottomToolbarButtonsVisibleOnPenDrawMode() {return bottomToolbarButtonsVisibleOnPenDrawMode;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public boolean isBottomToolbarVisible() {return bottomToolbarVisible;}
	public boolean isCallSaveEventOnNextPageMoveAtLastPage() {return callSaveEventOnNextPageMoveAtLastPage;}
	public boolean isCheckImageBoxInitializeErrorOnDocumentLoad() {return checkImageBoxInitializeErrorOnDocumentLoad;}
	public boolean isCheckTempSaveFileWhenDocumentLoad() {return checkTempSaveFileWhenDocumentLoad;}
	/**
	 * Reflects the last write from either setCompressionSave or the deprecated
	 * setDataXmlCompressionSave.
	 */
	public boolean isCompressionSave() {return compressionSave;}
	public boolean isCompressionTempSave() {return compressionTempSave;}
	public boolean isCompressionTempSave2() {return compressionTempSave2;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public boolean isDataXmlCompressionSave() {return dataXmlCompressionSave;}
	/**
	 * Also changed by the deprecated setDataXmlSaveAsFile.
	 */
	public boolean isDataXmlSaveAsFileOnSave() {return dataXmlSaveAsFileOnSave;}
	public boolean isDataXmlSaveAsFileOnTempSave() {return dataXmlSaveAsFileOnTempSave;}
	public boolean isDataXmlSaveAsFileOnTempSave2() {return dataXmlSaveAsFileOnTempSave2;}
	public boolean isDeleteLocalTempFileOnNewFileOpen() {return deleteLocalTempFileOnNewFileOpen;}
	public boolean isDeleteLocalTempFileOnSave() {return deleteLocalTempFileOnSave;}
	public boolean isDisplaySaveConfirmDialogBeforeRequiredCheck() {return displaySaveConfirmDialogBeforeRequiredCheck;}
	public boolean isEnableRequiredErrorPopupContentsLineFeed() {return enableRequiredErrorPopupContentsLineFeed;}
	/**
	 * Backed by firstPageLoad, which setFirstPageLoad writes through a parameter named pageLoad.
	 */
	public boolean isFirstPageLoad() {return firstPageLoad;}
	public boolean isForceExitOnExternalFontLoadFail() {return forceExitOnExternalFontLoadFail;}
	public boolean isForceRenderTextToLeftWhenControlSmallerThanTextArea() {return forceRenderTextToLeftWhenControlSmallerThanTextArea;}
	public boolean isForceRenderTextToTopWhenControlSmallerThanTextArea() {return forceRenderTextToTopWhenControlSmallerThanTextArea;}
	public boolean isForceSaveToPerformBeforeMovingToTheNextDocument() {return forceSaveToPerformBeforeMovingToTheNextDocument;}
	public boolean isFosLogging() {return fosLogging;}
	public boolean isIconModeToInputOrderButton() {return iconModeToInputOrderButton;}
	public boolean isIconModeToSignatureButton() {return iconModeToSignatureButton;}
	public boolean isIgnorePublish() {return ignorePublish;}
	public boolean isInactivityTimeoutExit() {return inactivityTimeoutExit;}
	public boolean isIncludesChangedFormOnDataXml() {return includesChangedFormOnDataXml;}
	public boolean isIncludesDataFieldDescriptionOnDataXml() {return includesDataFieldDescriptionOnDataXml;}
	public boolean isIncludesDrawingOnDataXml() {return includesDrawingOnDataXml;}
	public boolean isIncludesDrawingOnTempDocument() {return includesDrawingOnTempDocument;}
	public boolean isInitializeScaleOnPageMove() {return initializeScaleOnPageMove;}
	public boolean isInitializeScrollOnPageMove() {return initializeScrollOnPageMove;}
	public boolean isOpenOnlyDeviceGeneratesAnSecureTempFile() {return openOnlyDeviceGeneratesAnSecureTempFile;}
	public boolean isPageTouchEnable() {return pageTouchEnable;}
	public boolean isParameterDefaultValueClear() {return parameterDefaultValueClear;}
	public boolean isPenDrawingLoadOnDocumentLoad() {return penDrawingLoadOnDocumentLoad;}
	public boolean isPreventScreenCapture() {return preventScreenCapture;}
	public boolean isRequiredCheckOnTempSave() {return requiredCheckOnTempSave;}
	public boolean isRequiredCheckOnTempSave2() {return requiredCheckOnTempSave2;}
	public boolean isReturnDataXmlOnSave() {return returnDataXmlOnSave;}
	public boolean isReturnDataXmlOnTempSave() {return returnDataXmlOnTempSave;}
	public boolean isReturnDataXmlOnTempSave2() {return returnDataXmlOnTempSave2;}
	public boolean isReturnImageOnSave() {return returnImageOnSave;}
	public boolean isReturnImageOnTempSave() {return returnImageOnTempSave;}
	public boolean isReturnImageOnTempSave2() {return returnImageOnTempSave2;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public boolean isReturnPdfOnSave() {return returnPdfOnSave;}
	public boolean isReturnTempDocumentOnSave() {return returnTempDocumentOnSave;}
	public boolean isReturnTempDocumentOnTempSave() {return returnTempDocumentOnTempSave;}
	public boolean isReturnTempDocumentOnTempSave2() {return returnTempDocumentOnTempSave2;}
	public boolean isRunAsRepositoryV2() {return runAsRepositoryV2;}
	public boolean isSaveRecordFileIntoMultipleParts() {return saveRecordFileIntoMultipleParts;}
	public boolean isSecureSave() {return secureSave;}
	public boolean isSecureTempSave() {return secureTempSave;}
	public boolean isShowNumberPopupOnPageMove() { return showNumberPopupOnPageMove; }
	public boolean isSystemNavigationBarVisible() {return systemNavigationBarVisible;}
	public boolean isTempFileSaveOnPrivateFolder() {return tempFileSaveOnPrivateFolder;}
	public boolean isTextInputAreaLimitContainAutoFont() {return textInputAreaLimitContainAutoFont;}
	public boolean isTextInputAreaLimitContainControlsSetting() {return textInputAreaLimitContainControlsSetting;}
	public boolean isToolbarDoubleTapHide() { return toolbarDoubleTapHide; }
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public boolean isTopToolbarDrawingToggleButtonVisible() {return topToolbarDrawingToggleButtonVisible;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public boolean isTopToolbarRecordButtonVisible() {return topToolbarRecordButtonVisible;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public boolean isTopToolbarSaveButtonVisible() {return topToolbarSaveButtonVisible;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public boolean isTopToolbarTempSaveButtonVisible() {return topToolbarTempSaveButtonVisible;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public boolean isTopToolbarVisible() {return topToolbarVisible;}
	public boolean isUseCaching() {return useCaching;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public boolean isUseCameraAttachPage() {return useCameraAttachPage;}
	public boolean isUseExitConfirmDialog() {return useExitConfirmDialog;}
	public boolean isUseExternalFontLoadFailWarningDialog() {return useExternalFontLoadFailWarningDialog;}
	public boolean isUseInputControlOrderInFirstActivationRepeatSection() {return useInputControlOrderInFirstActivationRepeatSection;}
	public boolean isUseInputControlsInRepeatSection() {return useInputControlsInRepeatSection;}
	public boolean isUseNextDocumentOpenDialogAfterSave() {return useNextDocumentOpenDialogAfterSave;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public boolean isUsePasswordOnPdfSave() {return usePasswordOnPdfSave;}
	public boolean isUsePrintConfirmDialog() {return usePrintConfirmDialog;}
	public boolean isUseReLoadDialogOnDocumentLoadFail() {return useReLoadDialogOnDocumentLoadFail;}
	public boolean isUseSaveConfirmDialog() {return useSaveConfirmDialog;}
	public boolean isUseTempSave2ConfirmDialog() {return useTempSave2ConfirmDialog;}
	public boolean isUseTempSaveConfirmDialog() {return useTempSaveConfirmDialog;}

	/**
	 * The setters store the argument as given, with no validation. A null passed to an enum setter
	 * makes getJson omit that key. For optional keys, a later parse restores the default; for
	 * required keys such as logLevel and screenOrientation, the constructor rejects the text.
	 */
	public void setAlwaysDisplayRequiredInput(boolean alwaysDisplayRequiredInput) { this.alwaysDisplayRequiredInput = alwaysDisplayRequiredInput;}
	/**
	 * A null here is dropped from JSON and comes back as Position.Confirm on the next parse.
	 */
	public void setAttachPagePosition(Position attachPagePosition) { this.attachPagePosition = attachPagePosition;}
	public void setAutoTempSave(boolean autoTempSave) { this.autoTempSave = autoTempSave;}
	/**
	 * No range check; the value is written to JSON as is.
	 */
	public void setAutoTempSaveTimeInSecond(int autoTempSaveTimeInSecond) { this.autoTempSaveTimeInSecond = autoTempSaveTimeInSecond;}
	public void setBackgroundVisibleAtAttachPage(boolean backgroundVisibleAtAttachPage) { this.backgroundVisibleAtAttachPage = backgroundVisibleAtAttachPage;}
	public void setBlankWordValueAsRequiredCheckError(String blankWordValueAsRequiredCheckError) {this.blankWordValueAsRequiredCheckError = blankWordValueAsRequiredCheckError;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setBottomToolbarButtonsVisibleOnPenDrawMode( boolean visible ) {this.bottomToolbarButtonsVisibleOnPenDrawMode = visible;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setBottomToolbarVisible( boolean visible ) {this.bottomToolbarVisible = visible;}
	public void setCallSaveEventOnNextPageMoveAtLastPage(boolean callSaveEventOnNextPageMoveAtLastPage) {this.callSaveEventOnNextPageMoveAtLastPage = callSaveEventOnNextPageMoveAtLastPage;}
	public void setCheckImageBoxInitializeErrorOnDocumentLoad(boolean checkImageBoxInitializeErrorOnDocumentLoad) {this.checkImageBoxInitializeErrorOnDocumentLoad = checkImageBoxInitializeErrorOnDocumentLoad;}
	public void setCheckTempSaveFileWhenDocumentLoad( boolean checkTempSaveFileWhenDocumentLoad ) {this.checkTempSaveFileWhenDocumentLoad = checkTempSaveFileWhenDocumentLoad;}
	public void setCollaborativeCompanyInformation(String collaborativeCompanyInformation) {this.collaborativeCompanyInformation = collaborativeCompanyInformation;}
	public void setCompressionSave(boolean compressionSave) { this.compressionSave = compressionSave;}
	public void setCompressionTempSave(boolean compressionTempSave) { this.compressionTempSave = compressionTempSave;}
	public void setCompressionTempSave2(boolean compressionTempSave2) { this.compressionTempSave2 = compressionTempSave2;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setDataXmlCompressionSave( boolean dataXmlCompressionSave ) {
		// Updates the deprecated field, which getJson still writes under its own key.
		this.dataXmlCompressionSave = dataXmlCompressionSave;
		// Also mirrors the value into compressionSave, so whichever of the two setters runs last
		// decides compressionSave.
		compressionSave = dataXmlCompressionSave;
	}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setDataXmlSaveAsFile( boolean dataXmlSaveAsFileOnSave ) {this.dataXmlSaveAsFileOnSave = dataXmlSaveAsFileOnSave;}
	/**
	 * The deprecated setDataXmlSaveAsFile writes this same field.
	 */
	public void setDataXmlSaveAsFileOnSave( boolean dataXmlSaveAsFileOnSave ) {this.dataXmlSaveAsFileOnSave = dataXmlSaveAsFileOnSave;}
	public void setDataXmlSaveAsFileOnTempSave( boolean dataXmlSaveAsFileOnTempSave ) {this.dataXmlSaveAsFileOnTempSave = dataXmlSaveAsFileOnTempSave;}
	public void setDataXmlSaveAsFileOnTempSave2( boolean dataXmlSaveAsFileOnTempSave2 ) {this.dataXmlSaveAsFileOnTempSave2 = dataXmlSaveAsFileOnTempSave2;}
	public void setDefaultFallbackFont(FallbackFont defaultFallbackFont) {this.defaultFallbackFont = defaultFallbackFont;}
	/**
	 * A NaN or infinite value stored here makes the next getJson call throw JSONException.
	 */
	public void setDefaultZoomRate(float defaultZoomRate) { this.defaultZoomRate = defaultZoomRate; }
	public void setDeleteLocalTempFileOnNewFileOpen(boolean deleteLocalTempFileOnNewFileOpen) {this.deleteLocalTempFileOnNewFileOpen = deleteLocalTempFileOnNewFileOpen;}
	public void setDeleteLocalTempFileOnSave( boolean deleteLocalTempFileOnSave ) {this.deleteLocalTempFileOnSave = deleteLocalTempFileOnSave;}
	public void setDeletePrivateTempFilesForDaysFromToday(int deletePrivateTempFilesForDaysFromToday) { this.deletePrivateTempFilesForDaysFromToday = deletePrivateTempFilesForDaysFromToday;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setDialogMessage( String Message ) {this.dialogMessage = Message;}
	public void setDisplaySaveConfirmDialogBeforeRequiredCheck( boolean displaySaveConfirmDialogBeforeRequiredCheck ) {this.displaySaveConfirmDialogBeforeRequiredCheck = displaySaveConfirmDialogBeforeRequiredCheck;}
	public void setDrawingPen( String drawingPen ) {this.drawingPen = drawingPen;}
	public void setEnableRequiredErrorPopupContentsLineFeed(boolean enableRequiredErrorPopupContentsLineFeed) {this.enableRequiredErrorPopupContentsLineFeed = enableRequiredErrorPopupContentsLineFeed;}
	public void setExternalControlDefinedPath(String externalControlDefinedPath) { this.externalControlDefinedPath = externalControlDefinedPath; }
	public void setExternalFontInformation(String externalFontInformation) { this.externalFontInformation = externalFontInformation; }
	/**
	 * The parameter name differs from the field, but this writes firstPageLoad.
	 */
	public void setFirstPageLoad(boolean pageLoad) { this.firstPageLoad = pageLoad; }
	public void setFirstVisiblePageOnDocumentLoad(String firstVisiblePageOnDocumentLoad) { this.firstVisiblePageOnDocumentLoad = firstVisiblePageOnDocumentLoad; }
	public void setForceExitOnExternalFontLoadFail(boolean forceExitOnExternalFontLoadFail) { this.forceExitOnExternalFontLoadFail = forceExitOnExternalFontLoadFail; }
	public void setForceRenderTextToLeftWhenControlSmallerThanTextArea(boolean forceRenderTextToLeftWhenControlSmallerThanTextArea) { this.forceRenderTextToLeftWhenControlSmallerThanTextArea = forceRenderTextToLeftWhenControlSmallerThanTextArea;}
	public void setForceRenderTextToTopWhenControlSmallerThanTextArea(boolean forceRenderTextToTopWhenControlSmallerThanTextArea) { this.forceRenderTextToTopWhenControlSmallerThanTextArea = forceRenderTextToTopWhenControlSmallerThanTextArea;}
	public void setForceSaveToPerformBeforeMovingToTheNextDocument(boolean forceSaveToPerformBeforeMovingToTheNextDocument) { this.forceSaveToPerformBeforeMovingToTheNextDocument = forceSaveToPerformBeforeMovingToTheNextDocument;}
	public void setFosLogging(boolean fosLogging) { this.fosLogging = fosLogging;}
	public void setIconModeToInputOrderButton(boolean iconModeToInputOrderButton) { this.iconModeToInputOrderButton = iconModeToInputOrderButton;}
	public void setIconModeToSignatureButton(boolean iconModeToSignatureButton) { this.iconModeToSignatureButton = iconModeToSignatureButton;}
	public void setIgnorePublish(boolean ignorePublish) { this.ignorePublish = ignorePublish;}
	public void setImageSaveOption( String imageSaveOption) {this.imageSaveOption = imageSaveOption;}
	public void setInactivityTimeoutExit(boolean inactivityTimeoutExit) { this.inactivityTimeoutExit = inactivityTimeoutExit;}
	/**
	 * Milliseconds, matching the 1,800,000 default.
	 */
	public void setInactivityTimeoutInMilisecond(int inactivityTimeoutInMilisecond) { this.inactivityTimeoutInMilisecond = inactivityTimeoutInMilisecond;}
	public void setIncludesChangedFormOnDataXml(boolean includesChangedFormOnDataXml) { this.includesChangedFormOnDataXml = includesChangedFormOnDataXml;}
	public void setIncludesDataFieldDescriptionOnDataXml( boolean includesDataFieldDescriptionOnDataXml) {this.includesDataFieldDescriptionOnDataXml = includesDataFieldDescriptionOnDataXml;}
	public void setIncludesDrawingOnDataXml( boolean includesDrawingOnDataXml) {this.includesDrawingOnDataXml = includesDrawingOnDataXml;}
	public void setIncludesDrawingOnTempDocument(boolean includesDrawingOnTempDocument) {this.includesDrawingOnTempDocument = includesDrawingOnTempDocument;}
	public void setInitializeScaleOnPageMove(boolean initializeScaleOnPageMove) { this.initializeScaleOnPageMove = initializeScaleOnPageMove; }
	public void setInitializeScrollOnPageMove(boolean initializeScrollOnPageMove) { this.initializeScrollOnPageMove = initializeScrollOnPageMove; }
	public void setLogFileSize(int logFileSize) { this.logFileSize = logFileSize; }
	/**
	 * A null here leaves getJson's output without "setLogLevel", which the JSON constructor
	 * requires.
	 */
	public void setLogLevel(LogLevel logLevel) {this.logLevel = logLevel;}
	/** @deprecated 사용되지 않는 속성입니다.  */ @Deprecated public void setMoveNextFormConfirmButton( String moveNextFormConfirmButton ) {this.moveNextFormConfirmButton = moveNextFormConfirmButton;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setNextDocumentOpenDialogButtonsVisible( String nextDocumentOpenDialogButtonsVisible ) {this.nextDocumentOpenDialogButtonsVisible = nextDocumentOpenDialogButtonsVisible;}
	public void setOpenOnlyDeviceGeneratesAnSecureTempFile(boolean openOnlyDeviceGeneratesAnSecureTempFile) { this.openOnlyDeviceGeneratesAnSecureTempFile = openOnlyDeviceGeneratesAnSecureTempFile;}
	public void setPageTemplatePosition(Position pageTemplatePosition) { this.pageTemplatePosition = pageTemplatePosition;}
	public void setPageTouchEnable(boolean pageTouchEnable) {this.pageTouchEnable = pageTouchEnable;}
	public void setParameterAsFileNameOnSave( String parameterAsFileNameOnSave) {this.parameterAsFileNameOnSave = parameterAsFileNameOnSave;}
	public void setParameterDefaultValueClear( boolean parameterDefaultValueClear) {this.parameterDefaultValueClear = parameterDefaultValueClear;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setPasswordOnPdfSave(String password) { this.passwordOnPdfSave = password;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setPdfLibraryName( String pdfLibraryName) {this.pdfLibraryName = pdfLibraryName;}
	public void setPdfSaveOption(String pdfSaveOption) { this.pdfSaveOption = pdfSaveOption;}
	public void setPenDrawingLoadOnDocumentLoad(boolean penDrawingLoadOnDocumentLoad) { this.penDrawingLoadOnDocumentLoad = penDrawingLoadOnDocumentLoad;}
	public void setPreventFingerTouchEvent( String preventFingerTouchEvent) {this.preventFingerTouchEvent = preventFingerTouchEvent;}
	/**
	 * Joins the names with commas. For two values X and Y, the loop builds "X,Y," and substring
	 * drops the trailing comma, leaving "X,Y". Called with no arguments or a null array, it leaves
	 * the stored text unchanged, so it cannot clear the option. A null element throws
	 * NullPointerException at toString.
	 */
	public void setPreventPenDrawingOnSection(SectionType ... section) {
		if(section != null && section.length > 0) {
			String str = "";
			for(SectionType type : section) str += type.toString() + ",";
			// At least one name and comma were appended, so length - 1 is never negative.
			preventPenDrawingOnSection = str.substring(0, str.length() - 1);
		}
	}
	/**
	 * Same joining as setPreventPenDrawingOnSection. The result replaces the initial null, after
	 * which getJson writes the "setPreventSaveAtInitializationError" key.
	 */
	public void setPreventSaveAtInitializationError(SaveType ... save) {
		if(save != null && save.length > 0) {
			String str = "";
			for(SaveType s : save) str += s.toString() + ",";
			// Stores names in call order without removing duplicates; the getter returns them in
			// that same order.
			preventSaveAtInitializationError = str.substring(0, str.length() - 1);
		}
	}
	public void setPreventScreenCapture( boolean preventScreenCapture) {this.preventScreenCapture = preventScreenCapture;}
	public void setRequiredCheckOnTempSave( boolean requiredCheckOnTempSave) {this.requiredCheckOnTempSave = requiredCheckOnTempSave;}
	public void setRequiredCheckOnTempSave2( boolean requiredCheckOnTempSave2) {this.requiredCheckOnTempSave2 = requiredCheckOnTempSave2;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setRequiredErrorPopupTitle( String requiredErrorPopupTitle ) {this.requiredErrorPopupTitle = requiredErrorPopupTitle;}
	/**
	 * The parameter names in this group start with "set", but each one only stores its value into
	 * the matching field.
	 */
	public void setReturnDataXmlOnSave( boolean setReturnDataXmlOnSave) {this.returnDataXmlOnSave = setReturnDataXmlOnSave;}
	public void setReturnDataXmlOnTempSave( boolean setReturnDataXmlOnTmpSave) {this.returnDataXmlOnTempSave = setReturnDataXmlOnTmpSave;}
	public void setReturnDataXmlOnTempSave2( boolean setReturnDataXmlOnTmpSave2) {this.returnDataXmlOnTempSave2 = setReturnDataXmlOnTmpSave2;}
	public void setReturnImageOnSave( boolean setReturnImageOnSave) {this.returnImageOnSave = setReturnImageOnSave;}
	public void setReturnImageOnTempSave( boolean setReturnImageOnTmpSave) {this.returnImageOnTempSave = setReturnImageOnTmpSave;}
	public void setReturnImageOnTempSave2( boolean setReturnImageOnTmpSave2) {this.returnImageOnTempSave2 = setReturnImageOnTmpSave2;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setReturnPdfOnSave( boolean setReturnPdfOnSave) {this.returnPdfOnSave = setReturnPdfOnSave;}
	public void setReturnTempDocumentOnSave( boolean returnTempDocumentOnSave) {this.returnTempDocumentOnSave = returnTempDocumentOnSave;}
	public void setReturnTempDocumentOnTempSave( boolean returnTempDocumentOnTempSave) {this.returnTempDocumentOnTempSave = returnTempDocumentOnTempSave;}
	public void setReturnTempDocumentOnTempSave2( boolean returnTempDocumentOnTempSave2) {this.returnTempDocumentOnTempSave2 = returnTempDocumentOnTempSave2;}
	/**
	 * The value is written to JSON and read back from an optional key.
	 */
	public void setRunAsRepositoryV2(boolean runAsRepositoryV2) { this.runAsRepositoryV2 = runAsRepositoryV2;}
	public void setSameCheckAsSaveWhenTempSave(TempSaveCheck sameCheckAsSaveWhenTempSave) { this.sameCheckAsSaveWhenTempSave = sameCheckAsSaveWhenTempSave; }
	public void setSameCheckAsSaveWhenTempSave2(TempSaveCheck sameCheckAsSaveWhenTempSave2 ) { this.sameCheckAsSaveWhenTempSave2 = sameCheckAsSaveWhenTempSave2; }
	public void setSaveRecordFileIntoMultipleParts(boolean SaveRecordFileIntoMultipleParts) { this.saveRecordFileIntoMultipleParts = SaveRecordFileIntoMultipleParts;}
	/**
	 * A null here makes getJson omit a required key, so that output is rejected by the JSON
	 * constructor.
	 */
	public void setScreenOrientation(ScreenOrientation screenOrientation) { this.screenOrientation = screenOrientation; }
	/**
	 * A null here is dropped from JSON and returns to Top on the next parse.
	 */
	public void setScrollPositionOnDocumentLoad(VerticalAlign scrollPositionOnDocumentLoad) { this.scrollPositionOnDocumentLoad = scrollPositionOnDocumentLoad; }
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setSecure16ByteKey( String secure16ByteKey ) {this.secure16ByteKey = secure16ByteKey;}
	/**
	 * Stored as plain text and written by getJson under "setSecureKey".
	 */
	public void setSecureKey(String secureKey) {this.secureKey = secureKey;}
	public void setSecureSave(boolean secureSave) { this.secureSave = secureSave;}
	public void setSecureTempSave(boolean secureTempSave) { this.secureTempSave = secureTempSave;}
	public void setSecurityKeyboardOption(String securityKeyboardOption) { this.securityKeyboardOption = securityKeyboardOption;}
	public void setShowNumberPopupOnPageMove(boolean showNumberPopupOnPageMove) { this.showNumberPopupOnPageMove = showNumberPopupOnPageMove; }
	public void setSystemNavigationBarVisible(boolean systemNavigationBarVisible) { this.systemNavigationBarVisible = systemNavigationBarVisible; }
	public void setTempFileSaveOnPrivateFolder(boolean tempFileSaveOnPrivateFolder) {this.tempFileSaveOnPrivateFolder = tempFileSaveOnPrivateFolder;}
	public void setTextInputAreaLimit(TextInputAreaLimit textInputAreaLimit) { this.textInputAreaLimit = textInputAreaLimit; }
	public void setTextInputAreaLimitContainAutoFont(boolean textInputAreaLimitContainAutoFont) { this.textInputAreaLimitContainAutoFont = textInputAreaLimitContainAutoFont; }
	public void setTextInputAreaLimitContainControlsSetting(boolean textInputAreaLimitContainControlsSetting) { this.textInputAreaLimitContainControlsSetting = textInputAreaLimitContainControlsSetting;}
	public void setTextInputAreaLimitNotification(Notification textInputAreaLimitNotification) { this.textInputAreaLimitNotification = textInputAreaLimitNotification; }
	public void setToolbarDoubleTapHide(boolean toolbarDoubleTapHide) {this.toolbarDoubleTapHide = toolbarDoubleTapHide;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setTopToolbarButton(String topToolbarButton) {this.topToolbarButton = topToolbarButton;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setTopToolbarDrawingToggleButtonVisible( boolean visible ) {this.topToolbarDrawingToggleButtonVisible = visible;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setTopToolbarExitButtonText( String topToolbarExitButtonText ) {this.topToolbarExitButtonText = topToolbarExitButtonText;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setTopToolbarRecordButtonVisible( boolean visible ) {this.topToolbarRecordButtonVisible = visible;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setTopToolbarSaveButtonText(String topToolbarSaveButtonText) {this.topToolbarSaveButtonText = topToolbarSaveButtonText;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setTopToolbarSaveButtonVisible( boolean visible ) {this.topToolbarSaveButtonVisible = visible;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setTopToolbarTempSaveButtonText( String topToolbarTempSaveButtonText ) {this.topToolbarTempSaveButtonText = topToolbarTempSaveButtonText;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setTopToolbarTempSaveButtonVisible( boolean visible ) {this.topToolbarTempSaveButtonVisible = visible;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setTopToolbarVisible( boolean visible ) {this.topToolbarVisible = visible;}
	public void setUiStyle(String uiStyle) { this.uiStyle = uiStyle;}
	/**
	 * The parameter is in milliseconds, stored as is.
	 */
	public void setUrlConnectTimeoutInMilisecond( int connectTimeoutInMilisecond) { this.urlConnectTimeoutInMilisecond = connectTimeoutInMilisecond;}
	public void setUseCaching(boolean useCaching) { this.useCaching = useCaching;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setUseCameraAttachPage(boolean useCameraAttachPage) { this.useCameraAttachPage = useCameraAttachPage;}
	public void setUseExitConfirmDialog(boolean useExitConfirmDialog) { this.useExitConfirmDialog = useExitConfirmDialog;}
	public void setUseExternalFontLoadFailWarningDialog(boolean useExternalFontLoadFailWarningDialog) { this.useExternalFontLoadFailWarningDialog = useExternalFontLoadFailWarningDialog; }
	public void setUseInputControlOrderInFirstActivationRepeatSection(boolean useInputControlOrderInFirstActivationRepeatSection) { this.useInputControlOrderInFirstActivationRepeatSection = useInputControlOrderInFirstActivationRepeatSection;}
	public void setUseInputControlsInRepeatSection(boolean useInputControlsInRepeatSection) { this.useInputControlsInRepeatSection = useInputControlsInRepeatSection; }
	/**
	 * The parameter is named like a setter, but this only stores the flag.
	 */
	public void setUseNextDocumentOpenDialogAfterSave(boolean setUseNextDocumentOpenDialogAfterSave) { this.useNextDocumentOpenDialogAfterSave = setUseNextDocumentOpenDialogAfterSave;}
	/** @deprecated  사용되지 않는 속성입니다. */ @Deprecated public void setUsePasswordOnPdfSave(boolean usePasswordOnPdfSave) { this.usePasswordOnPdfSave = usePasswordOnPdfSave;}
	public void setUsePrintConfirmDialog(boolean usePrintConfirmDialog) { this.usePrintConfirmDialog = usePrintConfirmDialog; }
	/**
	 * Stores the flag that the required "setUseReLoadDialogOnDocumentLoadFail" key also carries.
	 */
	public void setUseReLoadDialogOnDocumentLoadFail(boolean setUseReLoadDialogOnDocumentLoadFail) {this.useReLoadDialogOnDocumentLoadFail = setUseReLoadDialogOnDocumentLoadFail;}
	public void setUseSaveConfirmDialog(boolean useSaveConfirmDialog) {this.useSaveConfirmDialog = useSaveConfirmDialog;}
	public void setUseTempSave2ConfirmDialog(boolean useTempSave2ConfirmDialog) {this.useTempSave2ConfirmDialog = useTempSave2ConfirmDialog;}
	/**
	 * Each of the three confirm-dialog setters writes only its own flag; the others are untouched.
	 */
	public void setUseTempSaveConfirmDialog(boolean useTempSaveConfirmDialog) {this.useTempSaveConfirmDialog = useTempSaveConfirmDialog;}
}
