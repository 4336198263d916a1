/*
 * Checks whether a directory holds a child named "spec", in any letter case, which itself holds a
 * child named "prov". The name property is stored separately and is not used by the check.
 */
package evberen.impl.cosmosRules;

import java.io.File;

public class PackageSpecProv {
    private String name;

    public boolean checkPackageSpecProv(String cp) {
        if (cp != null) {
            File dir = new File(cp);

            if (dir.exists()) {
                File[] subFiles = dir.listFiles();

                // listFiles returns null when the path is a plain file or cannot be read, so the
                // null test skips the loop.
                for (int i = 0; subFiles != null && i < subFiles.length; i++) {
                    String filename = subFiles[i].getName();

                    if (filename.equalsIgnoreCase("spec")) {
                        File[] specDir = subFiles[i].listFiles();
                        for (int j = 0; specDir != null && j < specDir.length; j++) {
                            String filename2 = specDir[j].getName();
                            if (filename2.equalsIgnoreCase("prov")) {
                                return true;
                            }

                        }

                    }
                }
            }
        }
        // Also reached when the path is valid but has no spec/prov pair.
        System.err.println("Either the parameter is null or the path is invalid");
        return false;
    }

    public void setName(String newName) {
        name = newName;
    }

    public String getName() {
        return name;
    }
}
