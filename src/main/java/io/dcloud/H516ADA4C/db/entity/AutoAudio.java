/*
 * greenDAO entity stored in a local table. The all-field constructor and the empty constructor
 * build instances, and the plain getters and setters expose each column. Nothing here links rows
 * to each other or checks for duplicates, so the same room, user and uuid can be stored twice.
 */
package io.dcloud.H516ADA4C.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A voice message of a chat room that the user has already played, by room, user and message uuid.
 */
@Entity
public class AutoAudio {
    /**
     * The boxed Long lets a new row be inserted with a null id and receive an auto-incremented
     * key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String roomId;
    private String userId;
    private String uuid;
    /**
     * Primitive int, so it is 0 until set.
     */
    private int position;
    public AutoAudio(Long id, String roomId, String userId, String uuid, int position) {
        this.id = id;
        this.roomId = roomId;
        this.userId = userId;
        this.uuid = uuid;
        this.position = position;
    }
    public AutoAudio() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getRoomId() {
        return this.roomId;
    }
    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }
    public String getUserId() {
        return this.userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUuid() {
        return this.uuid;
    }
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    public int getPosition() {
        return this.position;
    }
    public void setPosition(int position) {
        this.position = position;
    }
}
