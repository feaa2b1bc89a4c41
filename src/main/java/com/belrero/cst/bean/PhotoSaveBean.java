/*
 * Wraps one list of PoliceService objects behind a get/set pair; the list is null until set and is
 * shared by reference.
 */
package com.belrero.cst.bean;

import com.belrero.cst.model.PoliceService;

import java.util.List;

public class PhotoSaveBean {

    private List<PoliceService> policeServices;

    public List<PoliceService> getPoliceServices() {
        return policeServices;
    }

    public void setPoliceServices(List<PoliceService> policeServices) {
        this.policeServices = policeServices;
    }
}
