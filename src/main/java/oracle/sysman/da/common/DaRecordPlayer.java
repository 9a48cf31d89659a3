/*
 * Keeps an in-memory list of command records and can print, save or replay it. Each record is a
 * Hashtable holding command_menu, command_type, command_args and, optionally,
 * command_output_match. saveRecording writes the list as XML under menus/commands.
 * playRecordedFile reads such a file back through DaCliMenuObj.getCommands and replays it with
 * playRecording, which hands each matching record to ExecutionEngine.runCommand. All these methods
 * share command_history, so loading a file replaces whatever was recorded before.
 */
package oracle.sysman.da.common;

import java.io.File;
import java.util.ArrayList;
import java.util.Hashtable;

import oracle.sysman.da.cli.DaCliMenuObj;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.OsUtils;
import oracle.sysman.da.utils.PropertiesManager;

/**
   Description:
   The DaRecordPlayer to save/play back, record and run Commands.

   Sample Usage:
   DaRecordPlayer recordPlayer = new DaRecordPlayer();
   
     // - read the file to play back
	DaCliMenuObj playbackMenu = new DaCliMenuObj("./output/recorded.xml");  // this will be set to a pre recorded menu   
    recordPlayer.setCommand_history(playbackMenu.getCommands());
       // - now play back the recording    
    recordPlayer.propertiesManager.setUI_TYPE("batch");
    recordPlayer.playRecording();

**/
public class DaRecordPlayer extends Constants{
	
	/**
	 * Only stored and returned by the methods shown; addToRecording adds records whatever its
	 * value.
	 */
	private boolean recordOn = false;
	/**
	 * Records kept in order. setCommand_history replaces the list by reference, so later
	 * addToRecording calls append to the caller's list.
	 */
	private ArrayList command_history=null;
	PropertiesManager  propertiesManager =null;
	
	public DaRecordPlayer(){
		 propertiesManager = PropertiesManager.getInstance();
		 command_history = new ArrayList();
		
		
	}
	
	public void setRecordOn(boolean status){
		this.recordOn = status;
	}
	public boolean isRecordOn(){
		return this.recordOn;
	}
	
	public void setCommand_history(ArrayList history){
		this.command_history = history;
	}
	public ArrayList getCommand_history(){
		return this.command_history;
	}
	
	public void addToRecording(Hashtable cmd){
		this.command_history.add(cmd);
	}
	public void showRecording(){
		ArrayList recording = getCommand_history();

		Hashtable command_hash=null;
		String  command_menu	,	command_type	,command_args;
		System.out.println("History: " + recording.size());
		

		for(int i =0; i< recording.size(); i++){
			
			command_hash = (Hashtable) recording.get(i);
			
			command_menu 		= (String) command_hash.get("command_menu");
			command_type 		= (String) command_hash.get("command_type");
			command_args 		= (String) command_hash.get("command_args");
			
			System.out.println("\n" + i + ") command_menu="+command_menu+", command_type="+command_type);
			System.out.println("command_args="+ command_args);		
			
		}	
		
	}
	
	
	/**
	 * Replays in list order. A null or empty menuName plays every record; otherwise only records
	 * whose command_menu equals it exactly are played.
	 */
	public void playRecording(String menuName){
	
		ArrayList recording = getCommand_history();

		Hashtable command_hash=null;
		String  command_menu	,	command_type;
     // A new engine for each playback call; each result is printed, and the second argument is
     // always an empty string here.
     ExecutionEngine exec_engine = new ExecutionEngine();

     boolean playAll=false;
     
     
     if(menuName == null || ("").equals(menuName) ) playAll = true;
     for(int i =0; i< recording.size(); i++){
			
			command_hash = (Hashtable) recording.get(i);
			
			command_menu 		= (String) command_hash.get("command_menu");
			command_type 		= (String) command_hash.get("command_type");
	
			if(playAll)
			{
	          System.out.println("\n" + i + ") Running: "+i+" command_menu="+command_menu+", command_type="+command_type);
	          System.out.println(exec_engine.runCommand(command_hash, "" ));

			}
			else
			{
				if(menuName.equals(command_menu)){
				   
			        System.out.println("\n" + i + ") Running: "+i+" command_menu="+command_menu+", command_type="+command_type);
				    System.out.println(exec_engine.runCommand(command_hash, "" ));				    
				}
			}
			
}					
     
	}	
	
	
	public void playRecordedFile(String filename, String recordedMenuName){
		
		DaCliMenuObj playbackMenu =null;
		
		System.out.println("Trying to play: " + filename);
		// An unreadable or missing file only prints a warning and leaves the current history
		// untouched.
		if( !(new File(filename)).canRead()){
			System.out.println("Warning: Could not read file to play: " + filename);
			return;
		}
		
		playbackMenu = new DaCliMenuObj(filename); // this will read and parse the recording from the file
		// The file's commands replace the whole history before playback.
		setCommand_history(playbackMenu.getCommands());
		
		// A null or empty menu name plays everything, the same as playRecording().
		if(recordedMenuName != null && !("").equals(recordedMenuName) ){
			playRecording(recordedMenuName);
		}
		else {
			playRecording();
		}
	}
	
	public void playRecording(){
		
		playRecording("");
	}
	
	
	public void saveRecording(String filename){
		
		ArrayList recording = getCommand_history();

		Hashtable command_hash=null;
		
		String  command_menu	,	command_type	,command_args,	command_output_match;

		StringBuffer sb_history_output = new StringBuffer();

		
		
		// Arguments and the output match go inside CDATA so markup characters in them survive;
		// menu and type are written as they are.
		sb_history_output.append("<?xml version=\"1.0\" encoding=\"windows-1252\" ?>\n<menus>\n  <commands>");
		
		for(int i =0; i< recording.size(); i++){
			
			command_hash = (Hashtable) recording.get(i);
			
			command_menu 		= (String) command_hash.get("command_menu");
			command_type 		= (String) command_hash.get("command_type");
			command_args 		= (String) command_hash.get("command_args");
			command_output_match = (String) command_hash.get("command_output_match");
			
	        System.out.println("\n" + i + ") Saved: "+i+" command_menu="+command_menu+", command_type="+command_type);

	        // Records without a match filter leave out the command_output_match element entirely.
	        if(command_output_match != null)
	        { // -if we have a match filter
			     sb_history_output.append("\n    <command>\n      <command_menu >"+command_menu+"</command_menu>"+
			    		                  "\n      <command_type>"+command_type+"</command_type>"+
			    		                  "\n      <command_args><![CDATA["+command_args+"]]></command_args>"+
			    		                  "\n      <command_output_match><![CDATA["+command_output_match+"]]></command_output_match>"+
			                              "\n    </command>");	        		
	        }
	        else
	        {
	  			 sb_history_output.append("\n    <command>\n      <command_menu >"+command_menu+"</command_menu>"+
                         "\n      <command_type>"+command_type+"</command_type>"+
                         "\n      <command_args><![CDATA["+command_args+"]]></command_args>"+
                         "\n    </command>");	
	        	
	        }
		   }
		 
		sb_history_output.append("\n  </commands>\n</menus>");
		
		OsUtils.writeFile(filename, sb_history_output.toString());
	}
		
	
	
	
	// - main tester 
	public static void main(String[] args)
	   {
	       
		   
		   DaRecordPlayer recordPlayer = new DaRecordPlayer();
		   // Replays every command from ./output/recorded.xml, with the UI type set to batch
		   // before playback starts.
		   DaCliMenuObj playbackMenu = new DaCliMenuObj("./output/recorded.xml");  // this will be set to a pre recorded menu
		   
		   recordPlayer.setCommand_history(playbackMenu.getCommands());
		
               // - now play back the recording
		   recordPlayer.propertiesManager.setUI_TYPE("batch");
		   recordPlayer.playRecording();
		   
	   }
	
	
}
