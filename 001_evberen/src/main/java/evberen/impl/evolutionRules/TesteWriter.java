/*
 * Appends text to a log file in the working directory, clearing any earlier file on first use;
 * main writes two entries as a demonstration.
 */
package evberen.impl.evolutionRules;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class TesteWriter {
	
	private Boolean deleted = null;
	private final int CHAR = 8;
	
	public static void main (String[] agrs){
		TesteWriter tw = new TesteWriter();
		tw.logging("1primeira");
		System.out.println("***********************");
		tw.logging("2segunda\n3terceira");
		System.out.println("finished");
	}
	
	/**
	 * Returns true when the file did not exist, leaving it absent; otherwise deletes it, recreates
	 * it empty and returns whether that worked, or false if an IOException occurs.
	 */
	private Boolean setup(File file){
		Boolean b = new Boolean(!file.exists());
		try {
			if (file.exists()){
				file.delete();
				boolean createFile = file.createNewFile();
				if (createFile)
					System.out.println("File " + file.getAbsolutePath() + " created");
				else
					System.out.println("File " + file.getAbsolutePath() + " wasn't created");
				b = new Boolean(createFile);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return b;
	}
	
	
	private void logging (String str){
		System.out.println("str =  " + str);
		File f = new File("./evolutionCheckerLog.txt");
		try {
			String init = "";
			//if not deleted
			if (this.deleted == null || !this.deleted){
				this.deleted = setup(f);
			}
			if (f.exists()){
				BufferedReader br = new BufferedReader(new FileReader(f));
				String aux2 = br.readLine();
				while ( aux2 != null){
					// readLine strips line ends, so each line gets "\n" back; after "1primeira"
					// the next call writes "1primeira\n2segunda\n3terceira".
					init += (aux2 + "\n");
					aux2 = br.readLine();
				}
				System.out.println("initial content:"+init+":");
				br.close();
			}
			String finalStr = init +  str;
			System.out.println("final:\n"+ finalStr);
			// FileWriter truncates, so the old content plus the new text is rewritten in full each
			// time.
			BufferedWriter bw = new BufferedWriter( new FileWriter(f));
			bw.write(finalStr);
			bw.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
