package com.meltadex.snandroid.helper;

import org.parceler.Parcel;

/**
 * The type Role color.
 */
@Parcel
public class RoleColor {
    /**
     * The fields are package-private so the generated RoleColor$$Parcelable in this package can
     * read and write them directly. All three are zero until set.
     */
    int borderColor;
    int optionalFieldColor;
    int requireFieldColor;

    /**
     * Instantiates a new Role color.
     */
    public RoleColor(){

    }

    /**
     * Instantiates a new Role color.
     *
     * @param borderColor        the border color
     * @param optionalFieldColor the optional field color
     * @param requireFieldColor  the require field color
     */
    public RoleColor(int borderColor, int optionalFieldColor, int requireFieldColor) {
        // The argument order matches the order in which the fields are parceled: border, optional,
        // required.
        this.borderColor = borderColor;
        this.optionalFieldColor = optionalFieldColor;
        this.requireFieldColor = requireFieldColor;
    }

    /**
     * Gets border color.
     *
     * @return the border color
     */
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Gets optional field color.
     *
     * @return the optional field color
     */
    public int getOptionalFieldColor() {
        return optionalFieldColor;
    }

    /**
     * Gets require field color.
     *
     * @return the require field color
     */
    public int getRequireFieldColor() {
        return requireFieldColor;
    }

    /**
     * Sets border color.
     *
     * @param borderColor the border color
     */
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    /**
     * Sets optional field color.
     *
     * @param optionalFieldColor the optional field color
     */
    public void setOptionalFieldColor(int optionalFieldColor) {
        this.optionalFieldColor = optionalFieldColor;
    }

    /**
     * Sets require field color.
     *
     * @param requireFieldColor the require field color
     */
    public void setRequireFieldColor(int requireFieldColor) {
        this.requireFieldColor = requireFieldColor;
    }

    @Override
    public String toString() {
        // Colors print as signed decimals, so 0xFF000000 appears as -16777216.
        StringBuffer sb = new StringBuffer();
        sb.append("Border color:");
        sb.append(borderColor);
        sb.append(" Optional Color: ");
        sb.append(optionalFieldColor);
        sb.append(" required Color: ");
        sb.append(requireFieldColor);
        return sb.toString();
    }
}
