// Stand-in for Luban's top.zibin.luban.OnCompressListener (image compression, not served by any registry).
// Luban calls it on the main thread.
package top.zibin.luban;

import java.io.File;

public interface OnCompressListener {
    void onStart();

    /** file is the compressed JPEG in the cache folder. */
    void onSuccess(File file);

    void onError(Throwable e);
}
