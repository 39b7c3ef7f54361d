/*
 * Supplies icons for the file selector from app resources: a directory, or a null file, gets the
 * folder image, and every other file gets one generic file image whatever its type.
 */
package app.filechooser;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.zaltero.mobile.ofd.lite.R;
import com.zaltero.mobile.ofd.lite.fileselector.FileSelectorView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileIconProvider implements FileSelectorView.FileIconCreator {
    
    /**
     * Kept for the object's lifetime because each getIcon call needs it to reach resources.
     */
    public Context context;

    public FileIconProvider(Context context){
        this.context = context;
    }

    @Override
    public Drawable getIcon(File file) {

        if(file==null||file.isDirectory()){
            return context.getResources().getDrawable(R.mipmap.img_cloud_logo_folder_icon);
        }

        return context.getResources().getDrawable(R.drawable.fb_file_other);
    }

    public Map<String, BitmapDrawable> iconCache = new HashMap<>();
}
