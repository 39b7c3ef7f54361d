/*
 * Builds file-system browsing dialogs on a FileSelectPanel rooted at the SD path and reports the
 * outcome through a Callback. Each public entry point follows the same sequence. It creates the
 * panel, installs a FileFilter that decides which entries are listed, and sets the title and
 * selection limits. It then attaches an IUIMatchDialog listener that turns button types into
 * callback calls, and finally shows or styles the panel. The filter type is one of the FILTER_TYPE
 * constants, compared by equality, so one rule applies at a time. File selectors report a selected
 * file's path, while folder and save-as dialogs report the panel's current directory.
 */
package com.mivabex.uiextensions.filebrowser;

import app.common.ResourceUtil;
import app.ui.filebrowser.FileSelectPanel;
import app.base.core.ui.filebrowser.InputDialogHelper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mivabex.uiextensions.R;
import com.mivabex.uiextensions.controls.dialog.IUIMatchDialog;
import com.mivabex.uiextensions.filebrowser.imp.FileItem;
import com.mivabex.uiextensions.utils.AppUtil;

import java.io.File;
import java.io.FileFilter;

public class FileBrowser {
    /**
     * These values are distinct powers of two, but every filter compares them with ==, never as
     * bit masks. A combination such as 2 | 4 = 6 therefore matches no branch and falls through to
     * accepting every visible, readable entry. FILTER_TYPE_ALL behaves the same way, since no
     * branch tests it.
     */
    public static final int FILTER_TYPE_ALL = 1;
    public static final int FILTER_TYPE_OFD = 2;
    public static final int FILTER_TYPE_OFD_PDF = 8;
    public static final int FILTER_TYPE_PDF = 4;
    public static final int FILTER_TYPE_IMAGE = 16;
    public static final int FILTER_TYPE_SEP_CEB_GD = 32;
    public static final int FILTER_TYPE_DISABLE = 64;

    /**
     * Every hook has an empty default body, so subclasses override only the outcomes they need.
     * Which hooks fire depends on the dialog method used.
     */
    public static abstract class Callback {
        public Callback() {
        }

        public void onCancel() {
        }

        public void onError(String str) {
        }

        public void onSingleFileSelected(String filePath) {
        }

        public void onSingleFolderSelected(String folderPath) {
        }
    }

    /**
     * Passes an empty title, which the four-argument overload replaces with the default save-as
     * string, and FILTER_TYPE_DISABLE, which lists directories only.
     */
    public static void showSingleDirSelectDialog(final Context context, final Callback callback) {
        showSingleDirSelectDialog(context,"",FILTER_TYPE_DISABLE,callback);
    }

    /**
     * Lists every non-hidden, readable entry with no extension rule. Button type 4 reports the
     * first selected file and closes the panel, and type 1 closes it without calling onCancel.
     */
    public static void showSingleFileSelectDialog(final Context context, final Callback callback) {
        final FileSelectPanel panel = new FileSelectPanel(context, AppUtil.getSDPath());
        panel.openWithFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return (file.isHidden() || !file.canRead()) ? false : true;
            }
        }, true);
        panel.setTitle(ResourceUtil.getString(context, R.string.rv_emailreview_filebrowser_title));
        panel.setMaxSelectCount(5L);
        panel.setSelectMode(false, 4L);
        panel.setDialogListener(new IUIMatchDialog.OnDialogListener() {
            @Override
            public void onClick(long btType) {
                if (btType == 4) {
                    // Reads the first selected entry, so a selection must exist when type 4
                    // arrives. A null or empty path leaves the panel open and calls nothing.
                    String selectPath = panel.getSelectedFiles().get(0).path;
                    if (selectPath != null && selectPath.length() >= 1) {
                        callback.onSingleFileSelected(selectPath);
                        panel.dismiss();
                    }
                } else if (btType == 1) {
                    panel.dismiss();
                }
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public boolean onBackPressed() {
                return false;
            }
        });
        // Back closes the panel directly, again without notifying the callback.
        panel.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes all keys.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    panel.dismiss();
                }
                return true;
            }
        });
        panel.setDimBackground(false);
    }

    /**
     * Full-screen selector whose title, panel style, optional save button and window animation
     * come from MyStyle. Unlike the other selectors, it reports cancellation through onCancel and
     * reports a confirmation with nothing selected through onError.
     */
    public static void showSingleFileSelectDialogFullScreen(final Context context, final int filterType,
                                                            final MyStyle myStyle, final Callback callback) {
        final FileSelectPanel panel = new FileSelectPanel(context, AppUtil.getSDPath(), myStyle);
        panel.openWithFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isHidden() || !file.canRead()) {
                    return false;
                }
                // The literals 4, 16 and 8 below equal FILTER_TYPE_PDF, FILTER_TYPE_IMAGE and
                // FILTER_TYPE_OFD_PDF. The OFD and PDF cases only reject non-matching files, so
                // directories stay listed and navigable. Names are lowercased first, so a file
                // named Scan.PDF passes the PDF case.
                if (filterType == FILTER_TYPE_OFD) {
                    if (file.isFile() && !file.getName().toLowerCase().endsWith(".ofd")) {
                        return false;
                    }
                } else if (filterType == 4) {
                    if (file.isFile() && !file.getName().toLowerCase().endsWith(".pdf")) {
                        return false;
                    }
                } else if (filterType == 16) {
                    if (file.isDirectory() || isImage(file)) {
                        return true;
                    }
                    return false;
                } else if (filterType == 8) {
                    // Accepts directories plus .ofd, .pdf and .sofd files; anything else, such as
                    // notes.txt, is rejected.
                    if (file.isDirectory() || (file.isFile() && file.getName().toLowerCase().endsWith(".ofd"))
                            || (file.isFile() && file.getName().toLowerCase().endsWith(".pdf"))
                            || (file.isFile() && file.getName().toLowerCase().endsWith(".sofd"))) {
                        return true;
                    }
                    return false;
                } else if (filterType == FILTER_TYPE_SEP_CEB_GD &&
                        (!file.isDirectory() && !(file.isFile() && file.getName().toLowerCase().endsWith(".sep")) &&
                                !(file.isFile() && file.getName().toLowerCase().endsWith(".ceb")) &&
                                !(file.isFile() && file.getName().toLowerCase().endsWith(".gd")))) {
                    return false;
                }
                // Reached by directories and matching files in the OFD and PDF cases, and by
                // directories and .sep, .ceb or .gd files under FILTER_TYPE_SEP_CEB_GD, whose
                // rejection test sits in the else-if condition itself. It is also reached by every
                // entry for any other filter type.
                return true;
            }
        }, true);
        panel.setTitle(myStyle.getTitle());
        panel.setStyle(myStyle.getStyle());
        // Added only when showSaveBtn is set, with button id 1 and the style's saveBtnName as its
        // label.
        if (myStyle.isShowSaveBtn()) {
            panel.setSaveButton(1, myStyle.getSaveBtnName());
        }
        panel.setDialogListener(new IUIMatchDialog.OnDialogListener() {
            @Override
            public void onClick(long btType) {
                if (btType == 4) {
                    String selectPath = panel.getSelectedFiles().get(0).path;
                    if (selectPath != null && selectPath.length() >= 1) {
                        callback.onSingleFileSelected(selectPath);
                        panel.dismiss();
                    }
                } else if (btType == 1) {
                    // Type 1 here both closes the panel and reports onCancel, unlike the
                    // non-full-screen selectors.
                    panel.dismiss();
                    callback.onCancel();
                }
            }

            @Override
            public void onConfirm() {
                // Confirming with nothing selected reports onError and leaves the panel open.
                // Otherwise the first selected path is reported, and a null or empty path is
                // ignored without any callback.
                if (panel.getSelectedFiles().size() <= 0) {
                    callback.onError("请选择文件！");
                    return;
                }
                String selectPath = panel.getSelectedFiles().get(0).path;
                if (selectPath != null && selectPath.length() >= 1) {
                    callback.onSingleFileSelected(selectPath);
                    panel.dismiss();
                }
            }

            @Override
            public boolean onBackPressed() {
                // Back through the dialog listener also reports onCancel before returning false.
                callback.onCancel();
                return false;
            }
        });
        panel.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Returning true consumes every key event, not only back.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // onCancel is sent before the panel is dismissed.
                    callback.onCancel();
                    panel.dismiss();
                }
                return true;
            }
        });
        // MyStyle defaults this to -1, so window animations are set only when a caller stores a
        // positive style resource; a value of 0 is skipped as well.
        int animationStyle = myStyle.getEnter_exit_style_animation();
        if (animationStyle > 0) {
            panel.getWindow().setWindowAnimations(animationStyle);
        }
        panel.setPanelCancelable(false);
        panel.setShowMode(0);
        panel.setDimBackground(false);
    }

    /**
     * Requires isFile and matches the lowercased name against seven extensions. A directory named
     * x.png therefore returns false, while a file named PHOTO.JPEG returns true.
     */
    public static boolean isImageFile(File imageFile) {
        return ((imageFile.isFile() && imageFile.getName().toLowerCase().endsWith(".jpg"))
                || (imageFile.isFile() && imageFile.getName().toLowerCase().endsWith(".bmp"))
                || (imageFile.isFile() && imageFile.getName().toLowerCase().endsWith(".gif"))
                || (imageFile.isFile() && imageFile.getName().toLowerCase().endsWith(".tif"))
                || (imageFile.isFile() && imageFile.getName().toLowerCase().endsWith(".png"))
                || (imageFile.isFile() && imageFile.getName().toLowerCase().endsWith(".jpeg"))
                || (imageFile.isFile() && imageFile.getName().toLowerCase().endsWith(".tiff")));
    }

    /**
     * Delegates unchanged to isImageFile; the IMAGE filters call this name.
     */
    public static boolean isImage(File file) {
        return isImageFile(file);
    }

    /**
     * Lets the user browse to a destination folder, asks for a file name in an input dialog, and
     * reports the joined path through onSingleFolderSelected.
     */
    public static void saveAsSelectDialog(final Context context, final String fileName, final String suffix, final Callback callback) {
        final FileSelectPanel panel = new FileSelectPanel(context, AppUtil.getSDPath());
        panel.openWithFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Files are rejected here, so the list shows only visible, readable directories.
                if (file.isHidden() || !file.canRead() || file.isFile()) {
                    return false;
                }
                return !file.isFile() || file.getName().toLowerCase().endsWith(".pdf");
            }
        });
        panel.setTitle(context.getString(R.string.save_as_path));
        panel.setMaxSelectCount(5L);
        // The single-slot array lets the anonymous listeners assign and later read the input
        // dialog, because captured locals must be effectively final.
        final AlertDialog[] dialogs = new AlertDialog[1];
        panel.setDialogListener(new IUIMatchDialog.OnDialogListener() {
            @Override
            public void onClick(long btType) {
                if (btType == 4) {
                    // Captured when the button is pressed, so the typed name is joined to the
                    // directory shown at that moment.
                    final String currentPath = panel.getCurrentPath();
                    dialogs[0] = InputDialogHelper.showInputDialog(context, "输入文件名称", fileName, true, "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This listener closes the file panel; the positive button's behaviour
                            // is replaced just below.
                            panel.dismiss();
                        }
                    });
                    // Replacing the positive button's click listener stops the dialog from closing
                    // on its own. It stays open with a toast when the name already exists and
                    // closes only through the explicit dismiss below.
                    dialogs[0].getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EditText editText = dialogs[0].getWindow().findViewById(R.id.editViewID);
                            // The existence check runs only with a non-empty suffix and tests name
                            // plus suffix, but the callback receives the path without the suffix.
                            // For example, directory /storage/Docs, name report and suffix .pdf
                            // check /storage/Docs/report.pdf and report /storage/Docs/report.
                            if (!TextUtils.isEmpty(suffix)) {
                                String selectPath = currentPath + "/" + editText.getText().toString() + suffix;
                                File file = new File(selectPath);
                                if (file.exists()) {
                                    Toast.makeText(context, context.getString(R.string.fm_file_exist), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            dialogs[0].dismiss();
                            callback.onSingleFolderSelected(currentPath + "/" + editText.getText().toString());
                            panel.dismiss();
                        }
                    });
                } else {
                    // Any button type other than 4 closes the panel without a callback.
                    panel.dismiss();
                }
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public boolean onBackPressed() {
                return false;
            }
        });
        panel.showPanel();
    }

    /**
     * Directory picker in which the filter only decides what is listed. The reported result is the
     * panel's current path, not a selected entry, and an empty or null title falls back to the
     * save-as string.
     */
    public static void showSingleDirSelectDialog(final Context context, final String title, final int filterType, final Callback callback) {
        final FileSelectPanel panel = new FileSelectPanel(context, AppUtil.getSDPath());
        panel.openWithFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isHidden() || !file.canRead()) {
                    return false;
                }
                // FILTER_TYPE_DISABLE lists directories only, leaving nothing but navigation.
                if (filterType == FILTER_TYPE_DISABLE) {
                    if (file.isFile()) {
                        return false;
                    } else
                        return true;
                } else if (filterType == FILTER_TYPE_OFD) {
                    if (file.isFile() && !file.getName().toLowerCase().endsWith(".ofd")) {
                        return false;
                    }
                } else if (filterType == FILTER_TYPE_PDF) {
                    if (file.isFile() && !file.getName().toLowerCase().endsWith(".pdf")) {
                        return false;
                    }
                } else if (filterType == FILTER_TYPE_IMAGE) {
                    if (file.isDirectory() || isImage(file)) {
                        return true;
                    }
                    return false;
                } else if (filterType == FILTER_TYPE_OFD_PDF) {
                    if (file.isDirectory() || (file.isFile() && file.getName().toLowerCase().endsWith(".ofd"))
                            || (file.isFile() && file.getName().toLowerCase().endsWith(".pdf"))
                            || (file.isFile() && file.getName().toLowerCase().endsWith(".sofd"))) {
                        return true;
                    }
                    return false;
                } else if (filterType == FILTER_TYPE_SEP_CEB_GD &&
                        (!file.isDirectory() && !(file.isFile() && file.getName().toLowerCase().endsWith(".sep")) &&
                                !(file.isFile() && file.getName().toLowerCase().endsWith(".ceb")) &&
                                !(file.isFile() && file.getName().toLowerCase().endsWith(".gd")))) {
                    return false;
                }
                return true;
            }
        });
        panel.setTitle(TextUtils.isEmpty(title) ? context.getString(R.string.save_as_file) : title);
        panel.setMaxSelectCount(5L);

        panel.setDialogListener(new IUIMatchDialog.OnDialogListener() {
            @Override
            public void onClick(long btType) {
                // Type 4 reports the directory being viewed. The panel is then dismissed for every
                // button type, and no other type calls the callback.
                if (btType == 4) {
                    String selectPath = panel.getCurrentPath();
                    callback.onSingleFolderSelected(selectPath);
                }
                panel.dismiss();
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public boolean onBackPressed() {
                return false;
            }
        });

        panel.showPanel();
    }

    /**
     * Same flow as the two-argument selector, with the same filter rules as the full-screen
     * variant. Type 1 and the back key close the panel without onCancel, and every key event is
     * consumed.
     */
    public static void showSingleFileSelectDialog(final Context context, final int filterType, final Callback callback) {
        final FileSelectPanel panel = new FileSelectPanel(context, AppUtil.getSDPath());
        panel.openWithFilter(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file.isHidden() || !file.canRead()) {
                    return false;
                }
                if (filterType == FILTER_TYPE_OFD) {
                    if (file.isFile() && !file.getName().toLowerCase().endsWith(".ofd")) {
                        return false;
                    }
                } else if (filterType == FILTER_TYPE_PDF) {
                    if (file.isFile() && !file.getName().toLowerCase().endsWith(".pdf")) {
                        return false;
                    }
                } else if (filterType == FILTER_TYPE_IMAGE) {
                    if (file.isDirectory() || isImage(file)) {
                        return true;
                    }
                    return false;
                } else if (filterType == FILTER_TYPE_OFD_PDF) {
                    if (file.isDirectory() || (file.isFile() && file.getName().toLowerCase().endsWith(".ofd"))
                            || (file.isFile() && file.getName().toLowerCase().endsWith(".pdf"))
                            || (file.isFile() && file.getName().toLowerCase().endsWith(".sofd"))) {
                        return true;
                    }
                    return false;
                } else if (filterType == FILTER_TYPE_SEP_CEB_GD &&
                        (!file.isDirectory() && !(file.isFile() && file.getName().toLowerCase().endsWith(".sep")) &&
                                !(file.isFile() && file.getName().toLowerCase().endsWith(".ceb")) &&
                                !(file.isFile() && file.getName().toLowerCase().endsWith(".gd")))) {
                    return false;
                }
                return true;
            }
        }, true);
        panel.setTitle(ResourceUtil.getString(context, R.string.rv_emailreview_filebrowser_title));
        panel.setMaxSelectCount(5L);
        panel.setSelectMode(false, 4L);
        panel.setDialogListener(new IUIMatchDialog.OnDialogListener() {
            @Override
            public void onClick(long btType) {
                if (btType == 4) {
                    String selectPath = panel.getSelectedFiles().get(0).path;
                    if (selectPath != null && selectPath.length() >= 1) {
                        callback.onSingleFileSelected(selectPath);
                        panel.dismiss();
                    }
                } else if (btType == 1) {
                    panel.dismiss();
                }
            }

            @Override
            public void onConfirm() {
            }

            @Override
            public boolean onBackPressed() {
                return false;
            }
        });
        panel.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    panel.dismiss();
                }
                return true;
            }
        });
        panel.setDimBackground(false);
    }
}
