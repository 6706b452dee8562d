/*
 * greenDAO entity for one invited guest: display name, avatar reference, IM account and a boolean
 * invitation result. Both constructors and the accessors copy values without checks. Account is
 * not unique here, so the same guest can be recorded more than once.
 */
package io.dcloud.H516ADA4C.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A guest invited to a chat room, kept as invitation history: name, avatar, IM account and
 * whether the invitation went through.
 */
@Entity
public class User {
    /**
     * A null id on insert lets the database assign the next key.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String avatar;
    private String account;
    /**
     * Primitive boolean, so it is false until set.
     */
    private boolean isInVitate;
    public User(Long id, String name, String avatar, String account, boolean isInVitate) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.account = account;
        this.isInVitate = isInVitate;
    }
    public User() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getName() {
        return this.name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getAvatar() {
        return this.avatar;
    }
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    public String getAccount() {
        return this.account;
    }
    public void setAccount(String account) {
        this.account = account;
    }
    public boolean getIsInVitate() {
        return this.isInVitate;
    }
    /**
     * The setter's name stem (setInVitate) differs from the getter's (getIsInVitate), so search
     * for both when renaming.
     */
    public void setInVitate(boolean isInVitate) {
        this.isInVitate = isInVitate;
    }
}
