/*
 * Rates a change between two metadata files by the abstractCompVersion attribute of their
 * implementation. Both values are split into numeric parts, and when each has exactly three, the
 * first differing part sets the impact level directly, without consulting the change-impact file.
 */
package evberen.impl.evolutionRules;

import evberen.spec.prov.ImpactLevel;

import java.io.File;

/*
 * Offsets = {0, 1, 2}, where 0 means the major version 
 * 							1 means the minor version
 * 							2 means the patch version
 */
public class VersionID extends AbstractRule {

	@Override
	public ImpactLevel measureImpact(String newMetadata, String oldMetadata, String changeImpactFile) {
		if ((oldMetadata == null) || (newMetadata == null) || (changeImpactFile == null)) return ImpactLevel.ERROR;
		File newMetaFile = new File(newMetadata);
		File oldMetaFile = new File(oldMetadata);
		if ((!newMetaFile.exists()) || (!oldMetaFile.exists())) {
			System.err.println("Some metadata file does not exist");
			return ImpactLevel.ERROR;
		}

		String expression = "/asset/descendant::implementation/@abstractCompVersion";
		String oldVersion = XPathHelper.evaluate(expression, oldMetaFile);
		String newVersion = XPathHelper.evaluate(expression, newMetaFile);

		if ((oldVersion==null) || (newVersion==null) ) {
			return ImpactLevel.ERROR;
		}
		
		int[] oldIntVersion = convertStringToIntArray(oldVersion);
		int[] newIntVersion = convertStringToIntArray(newVersion);
		
		if ((oldIntVersion == null) || (newIntVersion == null)){
			return ImpactLevel.ERROR;
		}else{
			if (oldIntVersion.length == newIntVersion.length){
				// Major outranks minor and minor outranks patch: "1.2.3" to "2.2.3" gives HIGH,
				// "1.2.3" to "1.3.0" gives MEDIUM and "1.2.3" to "1.2.4" gives LOW.
				if (oldIntVersion.length == 3){
					/*version's major*/
					if (oldIntVersion[0] != newIntVersion[0]){
						System.out.println("Operation performed: MODIFICATION");
						return ImpactLevel.HIGH;
					}
										/*version's minor*/
					else if (oldIntVersion[1] != newIntVersion[1]){
						System.out.println("Operation performed: MODIFICATION");
						return ImpactLevel.MEDIUM;
					}
										/*version's patch*/
					else if (oldIntVersion[2] != newIntVersion[2]){
						System.out.println("Operation performed: MODIFICATION");
						return ImpactLevel.LOW;
					
										/*the version is the same*/
					}else{
						System.out.println("Operation performed: NOTHING");
						return ImpactLevel.INSIGNIFICANT;
					}
				}
			}
		}
		return ImpactLevel.ERROR;
	}
	
	/**
	 * Splits on literal dots and parses each part as an int; returns null for null or empty input,
	 * or when any part, such as the x in "1.x.3", is not a number.
	 */
	public int [] convertStringToIntArray(String version){
		if ((version == null)||(version.equals(""))){
			System.err.println("Version number is either null or empty. Check the query and the metadata");
			return null;
		}else{
			String [] versions = version.split("\\.");
			if (versions != null){
				int [] intVersion = new int[versions.length];
				try {
					for (int j = 0; j < versions.length; j++) {
						intVersion[j] = Integer.parseInt(versions[j]);
					}
				} catch (NumberFormatException e) {
					System.err.println("Version number " + version + " is not numeric");
					return null;
				}
				return intVersion;
			}
		}
		return null;
	}

}
