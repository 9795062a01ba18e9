package UXBL.DROID.MODEL.OTHER;

import UXBL.DROID.ENUM.AttachmentType;

/**
 * 上传附件处理信息
 */
public class AttachmentProcessInfo {

    /**
     * Constant 2 matches the square-crop value of the resize modes (0 none, 1 proportional, 2
     * square crop); only the fields here use these values, and nothing in this class checks them
     * against each other.
     */
    public static final int TYPE_CROP = 2;
    /**
     * Constant 1 matches the proportional resize value; resizeMode is left at 0 (no resize) unless
     * a caller sets it.
     */
    public static final int TYPE_RADIO = 1;

    //文件路径
    private String path;
    //原文件名称
    private String name;
    //附件类别
    private AttachmentType attachType;

    //扩展名
    private String extName;
    //原图片最大宽度
    private int lImgMaxWidth;
    //缩略图片最大宽度
    private int sImgMaxWidth;
    //是否创建缩略图
    private boolean createThumb;
    //jpeg质量 0-100
    private int jpegQuality;

    //大图缩放类型:0-不缩放 1-比例缩放 2-正方形截图
    private int resizeMode;
    //缩略图缩放类型:0-不缩放 1-比例缩放 2-正方形截图(默认)
    private int SImgResizeMode = 2;

    /**
     * 获取文件路径
     *
     * @return 文件路径
     */
    public String getPath() {
        return path;
    }

    /**
     * 设置文件路径
     *
     * @param path 文件路径
     */
    public void setPath(String path) {
        this.path = path;
    }

    /**
     * 获取附件名称
     *
     * @return 附件名称
     */
    public String getName() {
        return name;
    }

    /**
     * 设置附件名称
     *
     * @param name 附件名称
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取附件类型
     *
     * @return 附件类型
     */
    public AttachmentType getAttachType() {
        return attachType;
    }

    /**
     * 设置附件类型
     *
     * @param attachType 附件类型
     */
    public void setAttachType(AttachmentType attachType) {
        this.attachType = attachType;
    }

    /**
     * 获取扩展名
     *
     * @return 扩展名
     */
    public String getExtName() {
        return extName;
    }

    /**
     * 设置扩展名
     *
     * @param extName 扩展名
     */
    public void setExtName(String extName) {
        this.extName = extName;
    }

    /**
     * 获取原图片最大宽度
     *
     * @return 原图片最大宽度
     */
    public int getlImgMaxWidth() {
        return lImgMaxWidth;
    }

    /**
     * 设置原图片最大宽度
     *
     * @param lImgMaxWidth 原图片最大宽度
     */
    public void setlImgMaxWidth(int lImgMaxWidth) {
        this.lImgMaxWidth = lImgMaxWidth;
    }

    /**
     * 获取缩略图片最大宽度
     *
     * @return 缩略图片最大宽度
     */
    public int getsImgMaxWidth() {
        return sImgMaxWidth;
    }

    /**
     * 设置缩略图片最大宽度
     *
     * @param sImgMaxWidth 缩略图片最大宽度
     */
    public void setsImgMaxWidth(int sImgMaxWidth) {
        this.sImgMaxWidth = sImgMaxWidth;
    }

    /**
     * 获取是否创建缩略图
     *
     * @return 是否创建缩略图
     */
    public boolean isCreateThumb() {
        return createThumb;
    }

    /**
     * 设置是否创建缩略图
     *
     * @param createThumb 是否创建缩略图
     */
    public void setCreateThumb(boolean createThumb) {
        this.createThumb = createThumb;
    }

    /**
     * 获取压缩jpeg质量 0-100
     *
     * @return 压缩jpeg质量 0-100
     */
    public int getJpegQuality() {
        return jpegQuality;
    }

    /**
     * 设置压缩jpeg质量 0-100
     *
     * @param jpegQuality 压缩jpeg质量 0-100
     */
    public void setJpegQuality(int jpegQuality) {
        // The 0-100 range is only documented; values outside it are stored as given, and the
        // default is 0.
        this.jpegQuality = jpegQuality;
    }

    /**
     * 获取大图缩放类型:0-不缩放 1-比例缩放 2-正方形截图
     *
     * @return 大图缩放类型:0-不缩放 1-比例缩放 2-正方形截图
     */
    public int getResizeMode() {
        return resizeMode;
    }

    /**
     * 设置大图缩放类型:0-不缩放 1-比例缩放 2-正方形截图
     *
     * @param resizeMode 大图缩放类型:0-不缩放 1-比例缩放 2-正方形截图
     */
    public void setResizeMode(int resizeMode) {
        this.resizeMode = resizeMode;
    }

    /**
     * 获取缩略图缩放类型:0-不缩放 1-比例缩放 2-正方形截图(默认)
     *
     * @return 缩略图缩放类型:0-不缩放 1-比例缩放 2-正方形截图(默认)
     */
    public int getSImgResizeMode() {
        return SImgResizeMode;
    }

    /**
     * 设置缩略图缩放类型:0-不缩放 1-比例缩放 2-正方形截图(默认)
     *
     * @param SImgResizeMode 缩略图缩放类型:0-不缩放 1-比例缩放 2-正方形截图(默认)
     */
    public void setSImgResizeMode(int SImgResizeMode) {
        // No range check is made, so any int is stored; the thumbnail mode starts at 2 (square
        // crop) while the large-image mode starts at 0.
        this.SImgResizeMode = SImgResizeMode;
    }
}
