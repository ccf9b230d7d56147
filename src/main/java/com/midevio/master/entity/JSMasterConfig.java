/*
 * Holds two flags: landscape, a boxed Boolean that defaults to true, and openAccredit, which
 * defaults to false.
 */
package com.midevio.master.entity;

/**
 * Settings the game hands to initApplication.
 */
public class JSMasterConfig {
    private Boolean landscape = true;
    private boolean openAccredit;

    public void setLandscape(Boolean landscape) {
        this.landscape = landscape;
    }

    public void setOpenAccredit(boolean openAccredit) {
        this.openAccredit = openAccredit;
    }
}
