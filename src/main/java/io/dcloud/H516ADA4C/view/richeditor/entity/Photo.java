/*
 * A picture's id and file path, compared by path only. equals() and hashCode() both use just the
 * path, so they agree and a Photo works as a key in hash-based collections. Photo(1, "a.jpg")
 * equals Photo(7, "a.jpg"), and two photos with null paths are equal.
 */
package io.dcloud.H516ADA4C.view.richeditor.entity;

/**
 * A picture on the phone that the rich editor's picker lists and the user can select
 * (see event/Selectable and event/OnItemCheckListener). Two photos are the same when their paths
 * are, so a selection list finds a photo again after the list is reloaded.
 */
public class Photo {
    private int id;
    private String path;

    public Photo(int id, String path) {
        this.id = id;
        this.path = path;
    }

    public Photo() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Photo)) {
            return false;
        }
        Photo photo = (Photo) o;
        return path == null ? photo.path == null : path.equals(photo.path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
