/*
 * greenDAO entity for a locally stored notice. It has an auto-increment key, two free-text fields
 * and a creation time. Both constructors and the accessors only copy values; nothing validates
 * them.
 */
package io.dcloud.H516ADA4C.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A notice kept on the device: its title, text and time.
 */
@Entity
public class Notification {
    /**
     * A null id on insert lets the database assign the next key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String title;
    private String content;
    /**
     * Stored as text, so any sort or comparison on it compares strings, not instants.
     */
    private String createTime;
    public Notification(Long id, String title, String content, String createTime) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.createTime = createTime;
    }
    public Notification() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getTitle() {
        return this.title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getContent() {
        return this.content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public String getCreateTime() {
        return this.createTime;
    }
    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
