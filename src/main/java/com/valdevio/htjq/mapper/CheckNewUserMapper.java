/*
 * Install record holding the version code it was reported for and whether a report is still
 * pending.
 */
package com.valdevio.htjq.mapper;

/**
 * The stored install record ("newUser"): the version code it was reported for, and whether it is
 * still to be reported.
 */
public class CheckNewUserMapper {
    private int version;
    private boolean isNew;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
