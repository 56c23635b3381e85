/*
 * Keeps a module's web resources current on disk. initBaseDir must run first, because the rootDir,
 * baseDir and modelName it sets are used by the other methods. doCheckInitOk seeds the directory
 * once from a bundled asset zip. doUpdate downloads the server bundle to <filesDir>/<name>.zip and
 * extracts it; doVerify then checks that zip's MD5, deletes it, and on a match records the
 * manifest version saved earlier by setUpdateManifestData. version.txt is written only after a
 * successful seed or a matching MD5.
 */
package com.caldalor.tap.resmanager;

import android.content.Context;

import com.caldalor.tap.logsystem.TFSDKLOG;
import com.vallavan.openaccount.sdk.utils.APIUtil;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 管理一个模块的资源目录 <filesDir>/<模块名>:
 * 首次运行时解压内置资源包，记录当前资源版本，下载并解压更新包，校验更新包的MD5。
 * 当前版本记在模块目录下的 version.txt 中；下载的更新包放在 <filesDir>/<模块名>.zip。
 */
public class ModelUpdateManager {
    public static final String TAG = "ModelUpdateManager";
    /**
     * 模块目录下记录资源版本的文件
     */
    public static final String VERSION_FILE = "version.txt";

    /**
     * onUnzipFail 的类型: 1 空间不足, 2 解压出错
     */
    public static final int UNZIP_NO_SPACE = 1;
    public static final int UNZIP_ERROR = 2;

    /**
     * Timeouts in milliseconds for the bundle download.
     */
    private static final int CONNECT_TIMEOUT = 10 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    private File rootDir;
    private File baseDir;
    private String modelName;
    /**
     * Starts empty, so without setUpdateManifestData the manifest yields no version and doVerify
     * leaves version.txt as it is.
     */
    private String manifestData = "";

    /**
     * 更新过程的回调，在执行 doUpdate 的线程中调用
     */
    public interface ModelUpdateInterface {
        void onProgress(int rate);

        void onEnd();

        void onDownloadFail();

        void onCopyFail();

        void onFail();

        void onBegin();

        void onBeginUnzip();

        void onUnzipFail(int type);

        void onVerifyFail(int type);
    }

    /**
     * 确定并创建模块目录 <filesDir>/<modelName>
     */
    public void initBaseDir(Context context, String modelName) {
        // rootDir set here feeds getModelDir and getBundleFile, and doUpdate relies on modelName
        // and baseDir, so call this before anything else.
        this.modelName = modelName;
        rootDir = context.getFilesDir();
        baseDir = getModelDir(modelName);
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }
    }

    /**
     * 检查模块目录是否已初始化(有版本文件)。首次运行时，如 assets 中有内置资源包 <modelName>.zip，
     * 把它解压到模块目录并记下它的版本号 version(tfsdk_config.xml 中配置)；没有内置包时不记版本。
     */
    public void doCheckInitOk(Context context, String version, String modelName) {
        // A present version.txt means seeding already happened; because it is written only after
        // extraction succeeds, a failed seed is tried again on the next call.
        if (new File(getModelDir(modelName), VERSION_FILE).exists()) {
            return;
        }
        InputStream in;
        try {
            in = context.getAssets().open(modelName + ".zip");
        } catch (IOException e) {
            TFSDKLOG.i(TAG, modelName + " 没有内置资源包");
            return;
        }
        try {
            // unzip closes the asset stream when it closes the ZipInputStream that wraps it.
            unzip(in, getModelDir(modelName));
            writeVersion(modelName, version);
        } catch (IOException e) {
            TFSDKLOG.e(TAG, modelName + " 内置资源包解压失败", e);
        }
    }

    /**
     * 模块当前资源的版本号，未记录时为 ""
     */
    public String getModelCurrentVersion(String modelName) {
        File versionFile = new File(getModelDir(modelName), VERSION_FILE);
        if (!versionFile.exists()) {
            return "";
        }
        try {
            BufferedReader reader = new BufferedReader(new FileReader(versionFile));
            try {
                String line = reader.readLine();
                // Only the first line is used, trimmed, so a trailing newline or spaces do not
                // change the version.
                return line == null ? "" : line.trim();
            } finally {
                reader.close();
            }
        } catch (IOException e) {
            TFSDKLOG.e(TAG, "读取版本号失败", e);
            return "";
        }
    }

    /**
     * 保存更新服务返回的清单，校验通过后从中取新版本号(bundle_version)
     */
    public void setUpdateManifestData(String json) {
        manifestData = json;
    }

    /**
     * 下载更新包 bundleModel，检查空间后解压到模块目录下的 bundleInstallPath。
     * 更新包的MD5(bundleMd5)在 onEnd 之后由 doVerify 校验。
     */
    public void doUpdate(Context context, String bundleModel, String bundleInstallPath, String bundleMd5,
                         ModelUpdateInterface updateInterface) {
        try {
            updateInterface.onBegin();
            // Uses the modelName given to initBaseDir, not a parameter.
            File bundleFile = getBundleFile(modelName);
            if (!download(bundleModel, bundleFile, updateInterface)) {
                updateInterface.onDownloadFail();
                return;
            }
            // 解压需要更新包两倍大小的空间
            if (!APIUtil.hasEnoughModelSpace(bundleFile.length() * 2)) {
                updateInterface.onUnzipFail(UNZIP_NO_SPACE);
                return;
            }
            updateInterface.onBeginUnzip();
            // Null extracts into the module directory itself, while e.g. "www" extracts into
            // <filesDir>/<model>/www; files with the same entry names are overwritten and all
            // others are kept.
            File installDir = bundleInstallPath == null ? baseDir : new File(baseDir, bundleInstallPath);
            try {
                unzip(new FileInputStream(bundleFile), installDir);
            } catch (IOException e) {
                TFSDKLOG.e(TAG, "更新包解压失败", e);
                updateInterface.onUnzipFail(UNZIP_ERROR);
                return;
            }
            // onEnd means the bundle was extracted, not verified; doVerify still has to be called,
            // and it also deletes the bundle.
            updateInterface.onEnd();
        } catch (Exception e) {
            TFSDKLOG.e(TAG, "更新失败", e);
            updateInterface.onFail();
        }
    }

    /**
     * 校验下载的更新包: MD5 与 md5 一致时返回 1 并记下清单中的新版本号，否则返回 0。
     * 校验后删除更新包。
     */
    public int doVerify(String modelName, String md5) {
        // modelName must match the one given to initBaseDir so this finds the zip that doUpdate
        // wrote.
        File bundleFile = getBundleFile(modelName);
        int ret = 0;
        try {
            String fileMd5 = new MD5Util().getFileMD5String(bundleFile);
            // Case-insensitive because MD5Util produces lowercase hex while md5 may be uppercase;
            // a null md5 never matches.
            if (fileMd5.equalsIgnoreCase(md5)) {
                ret = 1;
                // ret is already 1 here, so a failure writing version.txt is logged but the method
                // still returns 1.
                String version = getManifestVersion();
                if (!version.equals("")) {
                    writeVersion(modelName, version);
                }
            } else {
                TFSDKLOG.e(TAG, modelName + " 更新包MD5不符: " + fileMd5 + " / " + md5);
            }
        } catch (IOException e) {
            TFSDKLOG.e(TAG, modelName + " 更新包校验失败", e);
        }
        // Runs on a match, a mismatch and a read failure alike, so each downloaded bundle can be
        // verified only once.
        bundleFile.delete();
        return ret;
    }

    private File getModelDir(String modelName) {
        return new File(rootDir, modelName);
    }

    private File getBundleFile(String modelName) {
        return new File(rootDir, modelName + ".zip");
    }

    /**
     * 清单格式: {"error_no":"0","dsName":["<k>"],"<k>":{..., "bundle_version":"x.y.z"}}
     */
    private String getManifestVersion() {
        try {
            JSONObject jo = new JSONObject(manifestData);
            // The first dsName entry names the key whose value is read as text and parsed again as
            // JSON; any missing part lands in the catch and yields "".
            JSONObject data = new JSONObject(jo.getString(jo.getJSONArray("dsName").getString(0)));
            return data.optString("bundle_version", "");
        } catch (Exception e) {
            TFSDKLOG.e(TAG, "清单中没有版本号", e);
            return "";
        }
    }

    private void writeVersion(String modelName, String version) throws IOException {
        // Replaces the whole file, so it holds only the newest version.
        OutputStream out = new FileOutputStream(new File(getModelDir(modelName), VERSION_FILE));
        try {
            out.write(version.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    private boolean download(String bundleUrl, File target, ModelUpdateInterface updateInterface) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(bundleUrl).openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            InputStream in = conn.getInputStream();
            // This is -1 when the server sends no length; total > 0 then fails and no progress is
            // reported.
            long total = conn.getContentLength();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastRate = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    if (total > 0) {
                        // E.g. 4,096 of 8,192 bytes gives 50; onProgress fires only when this
                        // integer percent changes.
                        int rate = (int) (done * 100 / total);
                        if (rate != lastRate) {
                            lastRate = rate;
                            updateInterface.onProgress(rate);
                        }
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            return true;
        } catch (IOException e) {
            TFSDKLOG.e(TAG, "更新包下载失败: " + bundleUrl, e);
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void unzip(InputStream in, File targetDir) throws IOException {
        ZipInputStream zin = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                // Entry names are paths relative to targetDir, so folders nested in the zip become
                // nested folders on disk.
                File file = new File(targetDir, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Creates parent folders for files whose directory entries are absent or come
                // later in the zip.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // read returns -1 at the end of the current entry, not at the end of the whole
                    // zip.
                    while ((len = zin.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    out.close();
                }
            }
        } finally {
            zin.close();
        }
    }
}
