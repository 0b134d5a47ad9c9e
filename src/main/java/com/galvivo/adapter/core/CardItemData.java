/*
 * Mutable holder of one list row. Its fields are public and are also wrapped by accessors, so code
 * may use either and sees the same state. Nothing here checks or copies the values it is given.
 */
package com.galvivo.adapter.core;

/**
 * One row of a card list: the card type that picks the card view, the data it binds, and the
 * row's selection and edit state.
 */
public class CardItemData {

    /**
     * Stays 0 when a constructor without a type is used.
     */
    public int type;
    public Object data;
    public Object extra;
    /**
     * Has a getter but no setter, so it can only be written through the public field.
     */
    public int position;
    public int index;
    public boolean selected;
    public boolean editMode;
    /**
     * Enabled and selectable start true, while selected and editMode start false.
     */
    public boolean enabled = true;
    public boolean selectable = true;

    public CardItemData() {
    }

    public CardItemData(Object data) {
        this.data = data;
    }

    public CardItemData(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public CardItemData(int type, Object data, Object extra) {
        this.type = type;
        this.data = data;
        this.extra = extra;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Checked is the row's selection under the name some cards use.
     */
    public boolean isChecked() {
        return selected;
    }

    /**
     * Writes the same field as setSelected, so a checked row is a selected row.
     */
    public void setChecked(boolean checked) {
        this.selected = checked;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Checkable is edit mode under the name some cards use: the row shows its switch and a tap
     * toggles its selection.
     */
    public boolean isCheckable() {
        return editMode;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
