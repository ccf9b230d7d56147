/*
 * Supplies the storage SDK with session credentials whenever the base provider asks for new ones.
 * It reads the current temporary credentials held by the upload manager.
 */
package xcrash.obf;

import com.tencent.qcloud.core.auth.BasicLifecycleCredentialProvider;
import com.tencent.qcloud.core.auth.QCloudLifecycleCredentials;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

public class SessionCredentialProvider extends BasicLifecycleCredentialProvider {
    /**
     * Gets the credentials that can be used to create the signature
     */
    @Override
    public QCloudLifecycleCredentials fetchNewCredentials() {
        CredentialsBean credentialsBean = CosUploadManager.getInstance().getCredentials();

        if (credentialsBean != null) {
            String secretId = credentialsBean.getSecretId();
            String secretKey = credentialsBean.getSecretKey();
            String token = credentialsBean.getToken();
            long expiredTime = credentialsBean.getExpiredTime();
            long startTime = credentialsBean.getStartTime();

            // Arguments follow the constructor's order: id, key and token, then start time before
            // expiry, unlike the getter order above.
            return new SessionQCloudCredentials(secretId, secretKey, token, startTime, expiredTime);
        }

        // Without credentials, null goes back to the base provider.
        return null;
    }
}
