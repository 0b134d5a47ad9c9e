/*
 * Carries one int menuType, tagged by the member-less nested MenuType annotation.
 */
package com.galvivo.event;

public class ShowPlayerMenuEvent {

    @interface MenuType{}

    public @MenuType
    int menuType;
    public ShowPlayerMenuEvent(@MenuType int menuType) {
        this.menuType = menuType;
    }
}
