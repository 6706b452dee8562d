/*
 * Lists the failure kinds TakePhotoImpl reports, each with a fixed message string that
 * getStringValue returns unchanged.
 */
package io.dcloud.H516ADA4C.library.takephoto.model;

/**
 * Why taking or picking a photo failed; the text is what the user is told.
 */
public enum TExceptionType {
    TYPE_NO_CAMERA("没有相机"),
    TYPE_NO_FIND("没有找到选择图片的应用"),
    TYPE_WRITE_FAIL("保存图片失败"),
    TYPE_CROP_FAIL("裁剪图片失败");

    private final String stringValue;

    TExceptionType(String stringValue) {
        this.stringValue = stringValue;
    }

    public String getStringValue() {
        return stringValue;
    }
}
