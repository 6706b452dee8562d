/*
 * Builds one greenDAO session from a shared config map. For each of the three entity types it
 * clones the config, gives the clone its own identity scope, creates the DAO and registers it
 * under the entity class. The getters hand out these DAOs, and clear empties all three identity
 * caches.
 */
package io.dcloud.H516ADA4C.db.gen;

import io.dcloud.H516ADA4C.db.entity.AutoAudio;
import io.dcloud.H516ADA4C.db.entity.Notification;
import io.dcloud.H516ADA4C.db.entity.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of all DAOs for this app. Holds entity singletons and provides various helper methods.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig autoAudioDaoConfig;
    private final DaoConfig notificationDaoConfig;
    private final DaoConfig userDaoConfig;

    private final AutoAudioDao autoAudioDao;
    private final NotificationDao notificationDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity cache out of the shared map entry. If the map
        // lacks any of the three DAO classes, get returns null and the constructor fails.
        autoAudioDaoConfig = daoConfigMap.get(AutoAudioDao.class).clone();
        autoAudioDaoConfig.initIdentityScope(type);

        notificationDaoConfig = daoConfigMap.get(NotificationDao.class).clone();
        notificationDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        autoAudioDao = new AutoAudioDao(autoAudioDaoConfig, this);
        notificationDao = new NotificationDao(notificationDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registration links each entity class to its DAO for the base session's generic entity
        // methods.
        registerDao(AutoAudio.class, autoAudioDao);
        registerDao(Notification.class, notificationDao);
        registerDao(User.class, userDao);
    }
    
    public void clear() {
        autoAudioDaoConfig.clearIdentityScope();
        notificationDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public AutoAudioDao getAutoAudioDao() {
        return autoAudioDao;
    }

    public NotificationDao getNotificationDao() {
        return notificationDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }
}
