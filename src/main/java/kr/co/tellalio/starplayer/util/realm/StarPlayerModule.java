package kr.co.tellalio.starplayer.util.realm;

import io.realm.annotations.RealmModule;
import kr.co.tellalio.starplayer.model.SlavesModel;
import kr.co.tellalio.starplayer.model.realm.MediaDBControllerManager;
import kr.co.tellalio.starplayer.model.realm.MediaModel;

/**
 * The classes of the media database.
 */
@RealmModule(classes = {MediaModel.class, SlavesModel.class, MediaDBControllerManager.EventLogModel.class})
public class StarPlayerModule {
}
