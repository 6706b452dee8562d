/*
 * Wraps the AutoAudio DAO behind one lazily created shared instance and offers lookups by room id
 * and user id, optionally with uuid, plus insert, update and delete-all. The DAO is fetched from
 * the application's session on the first getInstance call, so every other method depends on that
 * call having happened.
 */
package io.dcloud.H516ADA4C.db.manager;

import io.dcloud.H516ADA4C.MyApplication;
import io.dcloud.H516ADA4C.db.entity.AutoAudio;
import io.dcloud.H516ADA4C.db.gen.AutoAudioDao;

import java.util.List;

public class AutoAudioDaoManager {

    private static AutoAudioDao audioDao ;
    private static AutoAudioDaoManager audioDaoManager;

    public static AutoAudioDaoManager getInstance() {
        if (audioDaoManager == null) {
            audioDaoManager = new AutoAudioDaoManager();
            audioDao = MyApplication.getInstances().getDaoSession() .getAutoAudioDao();
        }
        return audioDaoManager;
    }

    public AutoAudio getAudioBeanByRoomId(String roomId,String userId) {
        List<AutoAudio> audios = audioDao.queryBuilder().where(AutoAudioDao.Properties.RoomId.eq(roomId),AutoAudioDao.Properties.UserId.eq(userId)).list();
        // Returns the first matching row, or null when none match.
        return audios == null || audios.size() == 0 ? null : audios.get(0);
    }
    public List<AutoAudio> getListByRoomId(String roomId, String userId) {
       List<AutoAudio> audios = audioDao.queryBuilder().where(AutoAudioDao.Properties.RoomId.eq(roomId), AutoAudioDao.Properties.UserId.eq(userId)).list();
        // An empty result is reported as null, not as an empty list, so callers must check for
        // null.
        return audios == null || audios.size() == 0 ? null : audios;
    }

    /**
     * 通过房间和用户信息查询数据
     */
    public AutoAudio getAudioBeanByUserIdUUidRoomId(String roomId,String userId,String uuid) {
         try {
             List<AutoAudio> audios = audioDao.queryBuilder().where(AutoAudioDao.Properties.RoomId.eq(roomId), AutoAudioDao.Properties.UserId.eq(userId),AutoAudioDao.Properties.Uuid.eq(uuid)).list();
             return audios == null || audios.size() == 0 ? null : audios.get(0);
         }catch (Exception e){
             e.printStackTrace();
             return null;
         }

    }

    /**
     * 更新记录
     */
    public void updateAudioUUid(AutoAudio audio) {
        // Writes all current field values onto the stored row with the same key.
        audioDao.update(audio);
    }
    public void updateTest(){
        // Removes every row of the table.
        audioDao.deleteAll();
    }
    public void addAudio(AutoAudio audio) {
        audioDao.insert(audio);
    }
}
