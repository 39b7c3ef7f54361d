/*
 * Annotation model for an attached file. It adds the file path, name, size, creation and
 * modification strings, description and icon type to the base annotation. Values arrive through
 * the setters, through setProperties from an FATProperties bundle, or through clone, which copies
 * an existing annotation field by field. getTypeValueByIconId turns an icon number into an icon
 * name string.
 */
package com.ralderia.annot.fileattachment;

import com.ralderia.doc.model.AnnotProperties;
import com.ralderia.doc.model.DM_Annot;
import com.ralderia.doc.model.DM_Page;
import com.ralderia.doc.model.DM_RectF;

public class FAT_Annot extends DM_Annot
{
    public String mDesc;
    public String mPath;
    public String mFileName;
    public int mIconType;
    public int mFileSize;
    public String mFileCreation;
    public String mFileModification;

    public FAT_Annot(DM_Page page, String type)
    {
        super(page, type);
        // The defaults are icon type -1 and size 0 until a setter or setProperties supplies other
        // values.
        this.mIconType = -1;
        this.mFileSize = 0;
    }

    public FAT_Annot(DM_Page page, String type, DM_RectF rect, int color, int iconType)
    {
        super(page, type);
        this.mIconType = -1;
        this.mFileSize = 0;
        setBBox(rect);
        setColor(color);
        setIconType(iconType);
    }

    @Override
    public FAT_Annot clone()
    {
        // The constructor already applies the rectangle, colour and icon. The remaining file
        // fields and the annotation handler are then copied by setter, with the strings shared as
        // references.
        FAT_Annot annot = new FAT_Annot(mPage, mType, mRect, mColor, mIconType);
        annot.setIconType(mIconType);
        annot.setPath(mPath);
        annot.setCreation(mFileCreation);
        annot.setModification(mFileModification);
        annot.setFileSize(mFileSize);
        annot.setFileName(mFileName);
        annot.setDesc(mDesc);
        annot.setAnnotHandler(mAnnotHandler);
        return annot;
    }

    public int getIconType()
    {
        return mIconType;
    }

    public void setIconType(int iconType)
    {
        this.mIconType = iconType;
    }

    public String getPath()
    {
        return mPath;
    }

    public void setPath(String path)
    {
        this.mPath = path;
    }

    public String getFileName()
    {
        return mFileName;
    }

    public void setFileName(String fileName)
    {
        this.mFileName = fileName;
    }

    public int getFilesize()
    {
        return mFileSize;
    }

    public void setFileSize(int fileSize)
    {
        this.mFileSize = fileSize;
    }

    public String getCreation()
    {
        return mFileCreation;
    }

    public void setCreation(String creation)
    {
        this.mFileCreation = creation;
    }

    public String getModification()
    {
        return mFileModification;
    }

    public void setModification(String modification)
    {
        this.mFileModification = modification;
    }

    public String getDesc()
    {
        // Null is reported as an empty string, so callers can use the result without a null check.
        return mDesc != null ? mDesc : "";
    }

    public void setDesc(String desc)
    {
        this.mDesc = desc;
    }

    public String getTypeValueByIconId(int iconId)
    {
        // Only 0, 1 and 3 have their own names, and any other id, including 2 or the default -1,
        // falls back to PushPin.
        switch (iconId)
        {
            case 0:
                return "Graph";
            case 1:
                return "Paperclip";
            case 3:
                return "Tag";
            default:
                return "PushPin";
        }
    }

    @Override
    public void setProperties(AnnotProperties properties)
    {
        super.setProperties(properties);
        // properties must be an FATProperties. Any other type makes Class.cast throw
        // ClassCastException after super.setProperties has already applied the shared fields.
        FATProperties fatProperties = FATProperties.class.cast(properties);
        setIconType(fatProperties.getIconType());
        setPath(fatProperties.getPath());
        setFileName(fatProperties.getFileName());
        setFileSize(fatProperties.getFileSize());
        setCreation(fatProperties.getCreation());
        setModification(fatProperties.getModification());
        setDesc(fatProperties.getDesc());
    }
}
