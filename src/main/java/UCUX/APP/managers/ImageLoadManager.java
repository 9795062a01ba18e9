/*
 * Supplies Universal Image Loader settings. A process-wide singleton lazily builds and caches
 * DisplayImageOptions for avatars, images, large images and menu icons. Static helpers set up the
 * global ImageLoader and pause loading while a list is scrolled. The options sit behind
 * SoftReferences, so the garbage collector may clear them under memory pressure and each getter
 * rebuilds them on demand. initImageLoader has to run before ImageLoader displays anything,
 * because the getters only produce options and never configure the loader.
 */
package UCUX.APP.managers;

import UCUX.APP.R;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.AbsListView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.lang.ref.SoftReference;

public class ImageLoadManager {
    /**
     * Each cached option set is only softly reachable, so a getter that finds the reference null
     * or cleared builds it again.
     */
    SoftReference<DisplayImageOptions> headRef;
    SoftReference<DisplayImageOptions> imgRef;
    SoftReference<DisplayImageOptions> bigImgRef;
    SoftReference<DisplayImageOptions> menuRef;

    private ImageLoadManager() {
        init();
    }

    /**
     * Holder idiom: the instance is created when SingtonHolder is first touched, which is the
     * first instance() call. Class initialization runs once, so concurrent first calls still get
     * the same instance.
     */
    private static class SingtonHolder {
        private static ImageLoadManager instance = new ImageLoadManager();
    }

    public static ImageLoadManager instance() {
        return SingtonHolder.instance;
    }

    /**
     * bigImgRef is not built here; getBigOptions creates it on its first call.
     */
    private void init(){
        initHeadRef();
        initImgRef();
        initMenuRef();
    }

    private void initHeadRef(){
        DisplayImageOptions options = createHeadOption();
        headRef = new SoftReference<>(options);
    }

    private void initImgRef(){
        DisplayImageOptions options = createImgeOption();
        imgRef = new SoftReference<>(options);
    }
    private void initBigImgRef(){
        DisplayImageOptions options = createBigImgOption();
        bigImgRef = new SoftReference<>(options);
    }

    private void initMenuRef(){
        DisplayImageOptions options = createMenuOption();
        menuRef = new SoftReference<>(options);
    }


    private DisplayImageOptions createHeadOption() {

        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, which halves the memory of a
        // decoded bitmap but drops the alpha channel.
        return buildOptions(R.drawable.placeholder_head, false, Bitmap.Config.RGB_565);
    }

    private DisplayImageOptions createImgeOption() {

        return  buildOptions(R.drawable.placeholder_img, false, Bitmap.Config.RGB_565);
    }
    private DisplayImageOptions createBigImgOption() {

        return  buildOptions(R.drawable.uc_img_loading, false, Bitmap.Config.RGB_565);
    }

    private DisplayImageOptions createMenuOption(){
        return buildOptions(R.drawable.placeholder_icon, false, Bitmap.Config.RGB_565);
    }

    /**
     * Instance overload that fixes the bitmap config at RGB_565 and passes the other two arguments
     * through.
     */
    public DisplayImageOptions buildOptions(int defId,boolean hasCorner){
        return buildOptions(defId,hasCorner, Bitmap.Config.RGB_565);
    }

    /**
     * Uses defId as the placeholder for all three states: loading, empty URI and failure. It
     * builds a new options object on every call and caches nothing; the cached sets come from the
     * getters below.
     */
    public static DisplayImageOptions buildOptions(int defId,boolean hasCorner, Bitmap.Config config){
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defId)
                .showImageForEmptyUri(defId)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(defId)    // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)                        // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)                            // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)   // 是否考虑JPEG图像EXIF参数（旋转，翻转）
                .bitmapConfig(config);    // 设置图片的解码类型
        if (hasCorner) {
            // Rounds corners with a 6-pixel radius. When hasCorner is false, the library's default
            // displayer shows the bitmap as it is.
            builder.displayer(new RoundedBitmapDisplayer(6));
        }
        return builder.build();
    }

    public DisplayImageOptions getHeadOptions(){
        // Rebuilds when the field was never set or when the collector has cleared the soft
        // reference.
        if (headRef==null||headRef.get()==null)
            initHeadRef();
        return headRef.get();
    }

    public DisplayImageOptions getImgOptions(){
        if (imgRef==null||imgRef.get()==null)
            initImgRef();

        return imgRef.get();
    }
    public DisplayImageOptions getBigOptions(){
        if (bigImgRef==null||bigImgRef.get()==null)
            initBigImgRef();

        return bigImgRef.get();
    }
    public DisplayImageOptions getMenuOptions(){
        if (menuRef==null||menuRef.get()==null)
            initMenuRef();

        return menuRef.get();
    }

    public static void initScrollListener(AbsListView listView) {
        // PauseOnScrollListener(loader, false, true) keeps loading while the user drags and pauses
        // it during a fling. It replaces any scroll listener the list already had.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
    }

    public static void initImageLoader(Context context) {
        // Uses the application context so the global loader does not keep a reference to the
        // Activity that was passed in.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context.getApplicationContext());
        config.threadPoolSize(3); //线程池内加载的数量
        // Keeps one decoded size per image URI in the memory cache and drops other sizes of the
        // same image.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache. The MD5 generator gives each URI a
        // fixed-length file name.
        config.diskCacheSize(50 * 1024 * 1024); // 50 Mb sd卡(本地)缓存的最大值
        // LIFO runs the most recently queued load first, so images just scrolled into view load
        // before older requests.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);

        ImageLoader.getInstance().init(config.build());
    }
}
