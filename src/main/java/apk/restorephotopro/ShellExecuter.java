/*
 * Runs a command as a separate process and returns each line of its standard output as an absolute
 * path, logging every line. On any exception the stack trace is printed and the lines read so far
 * are returned, possibly none.
 */
package apk.restorephotopro;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class ShellExecuter
{
    public static ArrayList<String> runCommand(String command)
    {
    	ArrayList<String> paths = new ArrayList<String>();
        try
        {
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = "";
            while((line = reader.readLine())!=null)
            {
         	   AppController.getInstance().log("ShellExecuter", line);
         	   // For example, the line "sdcard/DCIM" becomes "/sdcard/DCIM".
         	   paths.add(new File("/" + line).getAbsolutePath());
            }
            process.waitFor();
            reader.close();
            process.destroy();
        } catch (Exception e){
            e.printStackTrace();
        }
		return paths;  
    }
}
