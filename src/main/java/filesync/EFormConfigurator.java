/*
 * The constructor builds the e-form viewer's run options and attaches this app's event handlers to
 * the given toolkit. The options enable debug logging, first-page loading and temporary saving
 * every five seconds. On save they return data XML, temp documents and images instead of writing
 * data XML as files. The UI style JSON comes from the named asset. The Result, Exit and PenDrawing
 * handlers receive this object, so later they can reach toolkit and context.
 */
package filesync;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import kr.co.welnonor.eform.EFormToolkit;
import kr.co.welnonor.eform.information.RunOption;
import kr.co.welnonor.eform.type.enumtype.LogLevel;

public final class EFormConfigurator {

    public final Context context;
    public final EFormToolkit toolkit;
    public int mode = 1;

    public EFormConfigurator(EFormToolkit toolkit, Context context, String inputJsonFile) {
        this.toolkit = toolkit;
        this.context = context;
        RunOption runOption = new RunOption();
        runOption.setRunAsRepositoryV2(true);
        runOption.setLogLevel(LogLevel.DEBUG);
        runOption.setFirstPageLoad(true);
        runOption.setUseCaching(false);
        runOption.setFosLogging(true);

        String uiStyle = "";

        try {
            // Reads the whole asset into one buffer sized by available(). If opening or reading
            // fails, uiStyle stays empty and is still passed to the options.
            InputStream is = context.getAssets().open(inputJsonFile);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            is.close();
            uiStyle = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        runOption.setUiStyle(uiStyle);

        runOption.setToolbarDoubleTapHide(false);

        // Each panel-image density entry is set to two spaces of text.
        runOption.setCollaborativeCompanyInformation("{\"panel-image\" : \n{\"density-low\" : \"  \"\n,\"density-medium\":\"  \"\n,\"density-high\" : \"  \"\n,\"density-xhigh\" : \"  \"\n,\"density-xxhigh\" : \"  \"}}");
        runOption.setAutoTempSave(true);
        runOption.setAutoTempSaveTimeInSecond(5);
        runOption.setReturnDataXmlOnTempSave(true);
        runOption.setDataXmlSaveAsFileOnTempSave(false);
        runOption.setReturnTempDocumentOnTempSave(true);

        runOption.setParameterDefaultValueClear(false);
        runOption.setParameterAsFileNameOnSave("filename");
        runOption.setDeleteLocalTempFileOnSave(false);
        runOption.setDeleteLocalTempFileOnNewFileOpen(false);
        runOption.setCheckTempSaveFileWhenDocumentLoad(false);
        runOption.setReturnDataXmlOnTempSave2(true);
        runOption.setDataXmlSaveAsFileOnTempSave2(false);
        runOption.setReturnTempDocumentOnTempSave2(true);
        runOption.setReturnDataXmlOnSave(true);
        runOption.setDataXmlSaveAsFileOnSave(false);
        runOption.setReturnTempDocumentOnSave(true);
        runOption.setReturnImageOnSave(true);
        // Saved page images are requested as JPEG at 96 dpi, quality 100, numbered from 0.
        runOption.setImageSaveOption("{'dpi': 96, 'encode'\t: 'jpg', 'start-index' : 0, 'quality': 100 }");
        runOption.setSaveRecordFileIntoMultipleParts(true);
        runOption.setCallSaveEventOnNextPageMoveAtLastPage(false);
        runOption.setUseNextDocumentOpenDialogAfterSave(false);
        runOption.setUrlConnectTimeoutInMilisecond(3000);
        // The run options are set on the toolkit before the handlers are registered.
        toolkit.setRunOption(runOption);
        toolkit.setViewerActionEventHandler(new ViewerActionHandler());
        toolkit.setResultEventHandler(new ResultEventHandler(this));
        toolkit.setExitEventHandler(new ExitEventHandler(this));
        toolkit.setPenDrawingEventHandler(new PenDrawingEventHandler(this));
    }
}
