package app.model;

/**
 * A spinner row: a name with an image resource.
 */
public class SpinnerItem {

    private String name;
    private int imageResource;

    public SpinnerItem(String name, int imageResource) {
        this.name = name;
        this.imageResource = imageResource;
    }

    public String getName() {
        return name;
    }

    /**
     * Same value as getName(); both getters read the one name field.
     */
    public String getTitle() {
        return name;
    }

    public int getImageResource() {
        return imageResource;
    }
}
