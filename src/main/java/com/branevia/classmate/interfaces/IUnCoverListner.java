/*
 * Callback for exiting with a source tag, loading an example, or downloading a chosen topic's
 * file.
 */
package com.branevia.classmate.interfaces;

import com.branevia.classmate.models.TableWTCDetailsModel;

public interface IUnCoverListner {
    void exit(String from);
    void loadExample();
    void downloadWTCFile(TableWTCDetailsModel.TargetHolder selectedTopic);
}
