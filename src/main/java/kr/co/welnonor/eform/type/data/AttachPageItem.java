package kr.co.welnonor.eform.type.data;

/**
 * <pre>
 * description    : Attach Page 타입
 * packageName    : kr.co.welnonor.eform.type.data
 * fileName       : AttachPageItem
 * </pre>
 */
public class AttachPageItem {

    //////////////////////////////////////Variables

    /**
     * Item name
     */
    private String itemName = "";

    /**
     * Item page template path
     */
    private String pageTemplatePath = "";

    /**
     * Defaults to "", which the single-argument constructor keeps.
     */
    private String id = "";

    private String version = "";

    /**
     * The single-argument constructor leaves this as BasicPage.
     */
    private AttachPageItemType attachPageItemType = AttachPageItemType.BasicPage;

    ///////////////////////////////////////Methods


    public AttachPageItem(String itemName, String pageTemplatePath, String id, String version, AttachPageItemType attachPageItemType) {
        // Arguments are stored as given; passing null replaces the "" defaults with null.
        this.itemName = itemName;
        this.pageTemplatePath = pageTemplatePath;
        this.id = id;
        this.version = version;
        this.attachPageItemType = attachPageItemType;
    }

    /**
     * Only the name is set; the template path, id and version stay "" and the type stays
     * BasicPage.
     */
    public AttachPageItem(String itemName) {
        this.itemName = itemName;
    }

    public AttachPageItemType getAttachPageItemType() {
        return attachPageItemType;
    }

    public void setAttachPageItemType(AttachPageItemType attachPageItemType) {
        this.attachPageItemType = attachPageItemType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Get item name
     * @return Item name
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * Get page template path
     * @return Page template path
     */
    public String getPageTemplatePath() {
        return pageTemplatePath;
    }

    /**
     * Set item name
     * @param name Item name
     */
    public void setItemName(String name) {
        itemName = name;
    }

    /**
     * Set page template path
     * @param path Page template path
     */
    public void setPageTemplatePath(String path) {
        pageTemplatePath = path;
    }

    /**
     * Return copy of object
     * @return Copied object
     */
    @Override
    public AttachPageItem clone() {
        // Does not call super.clone(), so there is no Cloneable requirement. Every field is a
        // String or an enum, so the copy shares nothing mutable with this item.
        return new AttachPageItem(itemName, pageTemplatePath, id, version, attachPageItemType);
    }
}
