/*
 * Holds the role name, platform and token copied from a JSMasterSensitiveUserInfo and turns them
 * into the request's header and body maps.
 */
package com.midevio.sensitive.entity.collect;

import com.midevio.sensitive.entity.JSMasterSensitiveUserInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JSSensiviveDataChannel implements Serializable {
    private String roleName;
    private String platform;
    private String token;

    /**
     * Header map: platform goes under Grpc-Metadata-platform, and the token is prefixed with
     * "Bearer ". A null token yields the text "Bearer null".
     */
    public Map<String,Object> build(){
        Map<String, Object> map = new HashMap<>();
        map.put("Grpc-Metadata-platform",platform);
        map.put("Authorization", "Bearer " + token);
        return map;
    }

    /**
     * Body map: the role name is sent as sentence, with mask fixed at "2".
     */
    public Map<String,Object> paramBuild(){

        Map<String, Object> map = new HashMap<>();
        map.put("sentence",roleName);
        map.put("mask","2");
        return map;
    }

    public JSSensiviveDataChannel(JSMasterSensitiveUserInfo userInfo) {
        this.roleName =  userInfo.getRoleName();
        this.platform = userInfo.getPlatform();

        this.token =  userInfo.getToken();

    }
}
