/*
 * Carries the ability buttons a profile offers, as three lists: dialog buttons, plus two
 * GroupAbilitie lists named groups and family.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.DialogButton;
import com.app.model.protocol.bean.GroupAbilitie;

import java.util.List;

/**
 * The ability buttons a profile offers the user.
 */
public class AbilitiesP extends BaseProtocol {
    /**
     * Each of the three lists stays null when the reply leaves out its key, so callers check
     * before iterating.
     */
    private List<DialogButton> dialog;
    private List<GroupAbilitie> groups;
    private List<GroupAbilitie> family;

    public List<DialogButton> getDialog() {
        return dialog;
    }

    public void setDialog(List<DialogButton> dialog) {
        this.dialog = dialog;
    }

    public List<GroupAbilitie> getGroups() {
        return groups;
    }

    public void setGroups(List<GroupAbilitie> groups) {
        this.groups = groups;
    }

    public List<GroupAbilitie> getFamily() {
        return family;
    }

    public void setFamily(List<GroupAbilitie> family) {
        this.family = family;
    }
}
