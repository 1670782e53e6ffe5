/*
 * Authenticated update of one machine's location: adcode, address text and longitude and latitude
 * as doubles.
 */
package com.sollelix.www.honglonglong.request;

public class MachineLocationChangeRequest extends HLLAuthRequest {
    public String machineid;
    public String adcode;
    public String address;
    public double lon;
    public double lat;

    @Override
    public String getPath() {
        return "machine/setMachineLocation";
    }
}
