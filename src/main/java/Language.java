import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

public class Language {
	/**
	 * Keys are stored lower-cased; values are kept as written, trimmed.
	 */
	private static Hashtable table;
	static {
		// Fills the table once, when the class loads, so getString never sees an empty table after
		// startup.
		new Language();
	}
	public Language() {
		table = new Hashtable();
		InputStream iStream =null;
		try {
			iStream=getClass().getResourceAsStream("/SpaceInvaders3D.glf");
			boolean eof=false;
			// Each byte becomes one char, so the file is read as single-byte (ISO-8859-1) text. At
			// the end of the file a last line without a trailing '\n' is stored as if it had one.
			byte[] buffer=new byte[1];
			StringBuffer sb=new StringBuffer();
			while (!eof) {
				buffer[0]='\n';
				if (iStream.read(buffer)==-1 && sb.length()==0) eof=true;
				else {
					if (buffer[0]=='\n') {
						String data=sb.toString().trim();
						if (data.startsWith("#") || data.startsWith("//") ||
								data.length()<=2 || data.indexOf('=')==-1) {
							sb.setLength(0);
						} else {
							// The split is at the first '=', so a value may itself contain '='. A
							// repeated key keeps its last value.
							String key=data.substring(0,data.indexOf('=')).trim();
							String value=data.substring(data.indexOf('=')+1).trim();
							key=key.toLowerCase();
							table.put(key, value);
							sb.setLength(0);
						}
					} else {
						sb.append((char)(buffer[0]&0xff));
					}
				}
			}
		} catch(IOException e) {
			System.out.println("Error: "+e);
		} finally {
			try {
				iStream.close();
			} catch(IOException e) {
				System.out.println("Error: "+e);
			}
		}
	}
	public static String getString(String key) {
		String result;
		// Lookup lower-cases the key too, so keys match regardless of case.
		if ((result=(String)table.get(key.toLowerCase()))!=null) {
			return result;
		} else {	
			return key;
		}
	}
}
