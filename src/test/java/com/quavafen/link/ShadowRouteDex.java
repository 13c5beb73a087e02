package com.quavafen.link;

import dalvik.system.DexFile;
import java.io.File;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDexFile;

/** ARouter.init() lists the APK's dex files to find its generated classes; here they are class files. */
@Implements(DexFile.class)
public class ShadowRouteDex extends ShadowDexFile {
    @Implementation
    protected static String[] getClassNameList(Object cookie) {
        String[] names = new File("target/classes/com/alibaba/android/arouter/routes").list();
        for (int i = 0; i < names.length; i++) {
            names[i] = "com.alibaba.android.arouter.routes." + names[i].replace(".class", "");
        }
        return names;
    }
}
