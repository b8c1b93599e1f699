// Stand-in for RongCloud IM PublicServiceProfileList: the answer of the public service list and search calls.
package io.rong.imlib.model;

import java.util.ArrayList;

public class PublicServiceProfileList {
    private final ArrayList<PublicServiceProfile> publicServiceData;

    public PublicServiceProfileList(ArrayList<PublicServiceProfile> publicServiceData) {
        this.publicServiceData = publicServiceData;
    }

    public ArrayList<PublicServiceProfile> getPublicServiceData() {
        return publicServiceData;
    }
}
