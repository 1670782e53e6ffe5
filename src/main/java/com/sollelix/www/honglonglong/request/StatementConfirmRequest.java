/*
 * Confirms a settlement statement at statement/ensure_statement with the statement id, the payment
 * ids, text content, type defaulting to 1 and an optional signature image that getFiles exposes
 * under the key sign_img.
 */
package com.sollelix.www.honglonglong.request;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 机主确认结算单
 */
public class StatementConfirmRequest extends HLLAuthRequest {

    public String statement_id;
    public String type = "1";
    public String statement_pay_ids;
    public String content;
    public File sign_img;

    public String getPath() {
        return "statement/ensure_statement";
    }

    @Override
    public Map<String, File> getFiles() {
        if (sign_img != null && sign_img.exists()) {
            Map<String, File> files = new HashMap<>();
            files.put("sign_img", sign_img);
            return files;
        }
        return null;
    }
}
