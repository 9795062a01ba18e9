/*
 * Tracks the images picked in an image picker and scans the device image library into folders. One
 * shared instance holds the selected images and a cap set by init, which must run before any other
 * selection call. Every add or remove then posts a new confirm-button caption on the event bus
 * under EVENT_TAG_BOTTOM_CHANGE. getFolders queries MediaStore, groups jpg, jpeg, png and gif
 * files by parent directory, and caches the result behind a soft reference.
 */
package UCUX.APP.managers;

import UCUX.APP.UXApp;
import UCUX.APP.entity.Image;
import UCUX.APP.entity.ImageFolder;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

import self.lucio.tools.CustomException;

public class ImageSelectManager {
    public static final String EVENT_TAG_BOTTOM_CHANGE = "EVENT_TAG_BOTTOM_CHANGE";
    public static final String EVENT_TAG_FOLDER_CLICK = "EVENT_TAG_FOLDER_CLICK";

    /**
     * Lazy holder idiom: the JVM creates the instance when SingtonHolder is first loaded, which
     * happens on the first call here.
     */
    public static ImageSelectManager instance() {
        return SingtonHolder.instance;
    }

    private static class SingtonHolder {
        private static ImageSelectManager instance = new ImageSelectManager();
    }

    private ImageSelectManager() {

    }

    /**
     * Static, so the folder cache outlives init calls; once memory pressure clears the soft
     * reference, the next getFolders call rescans.
     */
    private static SoftReference<List<ImageFolder>> foldeReference;

    private List<Image> selectedDatas;
    /**
     * The cap is checked in switchItem; addSelectedItem adds without looking at it.
     */
    int maxCnt;

    public void init(int maxCnt) {
        this.maxCnt = maxCnt;
        selectedDatas = new ArrayList<>();
    }


    /**
     * Keeps the caller's list itself, so later adds and removes also change that list. It posts
     * the caption at once so the bottom bar shows the preset count.
     */
    public void init(int maxCnt, List<Image> selecteds) {
        this.maxCnt = maxCnt;
        this.selectedDatas = selecteds;

        onSelectedCntChange();
    }

    public List<Image> getSelectedDatas() {
        return selectedDatas;
    }

    public boolean isContainImage(Image image) {
        for (Image data : selectedDatas) {
            if (data.getSchemaPath().equals(image.getSchemaPath()))
                return true;
        }
        return false;
    }

    public void addSelectedItem(Image item) {
        selectedDatas.add(item);
        onSelectedCntChange();
    }


    /**
     * 返回是否已经选中
     *
     * @param item
     * @return true: 指定图片加入已选列表
     * @throws CustomException
     */
    public boolean switchItem(Image item) throws CustomException {
        int index = -1;
        for (int i = 0; i < selectedDatas.size(); i++) {
            if (selectedDatas.get(i).getSchemaPath().equals(item.getSchemaPath())) {
                index = i;
                break;
            }
        }

        // A match toggles the image off by index and returns false. Otherwise the cap is checked
        // first: with maxCnt 9 and nine selected, a tenth image throws CustomException with the
        // limit message and nothing is added.
        if (index >= 0) {
            removeSelectedItem(index);
            return false;
        } else {
            if (selectedDatas.size() == maxCnt)
                throw new CustomException(String.format("最多选择%d张图片", maxCnt));
            addSelectedItem(item);
            return true;
        }
    }

    /**
     * Removes by equals, whereas switchItem and isContainImage match on schema path.
     */
    public void removeSelectedItem(Image item) {
        selectedDatas.remove(item);
        onSelectedCntChange();
    }

    public void removeSelectedItem(int position) {
        selectedDatas.remove(position);
        onSelectedCntChange();
    }

    /**
     * With nothing selected, the caption is the plain confirm text. Otherwise a count line is
     * added: 3 of 9 gives the text, a newline and "3/9". A null list counts as empty, so this can
     * run before init.
     */
    public void onSelectedCntChange() {
        if (selectedDatas == null || selectedDatas.size() == 0)
            EventBus.getDefault().post("确定", EVENT_TAG_BOTTOM_CHANGE);
        else
            EventBus.getDefault().post(String.format("确定\n%d/%d", selectedDatas.size(),maxCnt), EVENT_TAG_BOTTOM_CHANGE);
    }

    /**
     * When the scan finds no images this returns null and caches nothing, so each later call scans
     * again.
     */
    public List<ImageFolder> getFolders() {
        List<ImageFolder> datas = foldeReference != null ? foldeReference.get() : null;
        if (datas != null) {
            return datas;
        }

        datas = getImageFolder();
        if (datas == null)
            return null;

        foldeReference = new SoftReference<>(datas);

        return datas;
    }


    private List<ImageFolder> getImageFolder() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DISPLAY_NAME};
        String selection = MediaStore.Images.Media.SIZE + ">0";
        ContentResolver resolver = UXApp.mInstance.getContentResolver();
        // Sorted newest first, so the first image added to each folder, which becomes its cover,
        // is its most recently added one.
        Cursor imgCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (imgCursor.getCount() <= 0) {
            imgCursor.close();
            return null;
        }

        int pathColumn = imgCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        int displayNameColumn = imgCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
        int imgIdColumn = imgCursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);

        List<String> hzLst = new ArrayList<>(4);
        hzLst.add("jpg");
        hzLst.add("jpeg");
        hzLst.add("png");
        hzLst.add("gif");

        SparseArray<ImageFolder> folders = new SparseArray<>();

        imgCursor.moveToFirst();
        Image cloner = new Image();

        do {
            String path = imgCursor.getString(pathColumn);
            // lastIndexOf gives -1 when the path has no dot, so index is 0 and the row is skipped.
            // A continue inside do-while still reaches moveToNext, so the loop advances.
            int index = path.lastIndexOf(".") + 1;
            if (index <= 0) {
                continue   ;// 异常的图片
            }
            String hz = path.substring(index, path.length()).toLowerCase();

            if (hzLst.contains(hz)) {
                String name = imgCursor.getString(displayNameColumn);
                long id = imgCursor.getLong(imgIdColumn);
                // The schema path is the content URI for the row id; id 42 gives
                // EXTERNAL_CONTENT_URI with "/42" appended.
                String schemaPath = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.toString(id)).toString();

                Image img = cloner.clone();
                img.setId(id);
                img.setName(name);
                img.setSchemaPath(schemaPath);
                img.setType(1);
                img.setLocalPath(path);


                File folderFile = new File(path).getParentFile();
                String folderPath = folderFile.getAbsolutePath();
                // Folders are keyed by the hash of the parent path, so every image from one
                // directory collects in the same ImageFolder.
                ImageFolder imageFolder = folders.get(folderPath.hashCode());
                if (imageFolder == null) {
                    ImageFolder folder = new ImageFolder(folderFile.getName(), folderPath, img);
                    folder.setName(folderFile.getName());
                    folder.setCover(img);
                    folder.getIamges().add(img);
                    folders.put(folderPath.hashCode(), folder);
                } else {
                    imageFolder.getIamges().add(img);
                }
            }
        } while (imgCursor.moveToNext());
        imgCursor.close();

        // SparseArray keeps keys in ascending order, so folders come out ordered by path hash, not
        // by date or name.
        List<ImageFolder> results = new ArrayList<>(folders.size());
        for (int i = 0; i < folders.size(); i++) {
            results.add(folders.valueAt(i));
        }

        return results;
    }

}
