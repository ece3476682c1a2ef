/*
 * Category list entry labelled by translating "category_" plus its id, for example "category_3"
 * for id 3.
 */
package unnamed;

public final class CategoryItem extends ImageListItem {
    public final int category;

    public CategoryItem(int typeId) {
        super(null, Translations.translate("category_" + typeId), null);
        this.category = typeId;
    }
}
