/*
 * Turns parsed menu definitions into an XML-like tree text made of item elements: each menu gets
 * one top item, followed by its options as child items. getTreeXml reads each menu's Hashtable and
 * wraps every option entry in a DaMenuMap. It then sorts those entries with compareTo and formats
 * them with MessageFormat. Each DaMenuMap holds the option's raw value, its parent menu name, a
 * sort key and a display name, and the isAsc of the object compared against picks the sort
 * direction.
 */
package oracle.sysman.da.common;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.sysman.da.cli.DaCliMenuObj;

/**
 * 
   Description:
   The DaMenuMap for tree xml ids

**/
public class DaMenuMap   implements Comparable  {
	/**
	 * Full option value, such as menu:collector_menu; it becomes the child item's id.
	 */
	private  String id;
	/**
	 * Name of the owning menu, written out as the child's parent_id.
	 */
	private  String currentId;
	/**
	 * The option's Hashtable key; it drives sorting and is shown in parentheses before the name.
	 */
	private  String key;
	private  String name;
	boolean isAsc = true;
	
	public DaMenuMap(){
		
	}
	
	public DaMenuMap(String id, String currentId, String key, String name){
		this.id=id;
		this.currentId=currentId;
		this.key=key;
		this.name =name;
	}
	public DaMenuMap(String id, String currentId, String key, String name, boolean isAsc){
		this.id=id;
		this.currentId=currentId;
		this.key=key;
		this.name =name;
		this.isAsc=isAsc;
	}

	
	public void setIsAsc(boolean isAsc){
		this.isAsc = isAsc;
	}
	public boolean isIsAsc(){
		return this.isAsc;
	}
	
	public void setId(String id){
		this.id = id;
	}
	public String getId(){
		return this.id;
	}
	
	public void setCurrentId(String currentId){
		this.currentId = currentId;
	}
	public String getCurrentId(){
		return this.currentId;
	}
	
	public void setKey(String key){
		this.key = key;
	}
	public String getKey(){
		return this.key;
	}
	
	public void setName(String name){
		this.name = name;
	}
	public String getName(){
		return this.name;
	}
	
    /**
     * The direction comes from the other object's isAsc, not this one's. Characters are compared
     * over the shorter key's length. For example "(1)" against "(3)" differs at index 1, giving -1
     * ascending or 1 descending.
     */
    public int compareTo(Object o)
    {
    	DaMenuMap map = (DaMenuMap) o;
    	
    	
    	System.out.println("Processing: "+ this.key);
    	
    	// A shared prefix counts as equal, so "1" and "10" return 0. Ascending, "10" sorts before
    	// "9" because '1' is less than '9'.
    	for(int i =0; i<this.key.length() && (map == null || i<map.key.length()); i++){
    		System.out.println("PROCESSING: "+ this.key.charAt(i));
    		
    		//descending comparison
    		if( (map!=null) && (map.isAsc==false)){
    			if (this.key.charAt(i)>map.key.charAt(i)){
        			System.out.println("OK: " + this.key.charAt(i) +" GT");
        			return -1;
        		}
        		if (this.key.charAt(i)<map.key.charAt(i)){
        			System.out.println("OK: LT");
        			return 1;
        		}
        		System.out.println("OK: EQ");
    		}
    		else{  // ascending comparison
    			if (this.key.charAt(i)>map.key.charAt(i)){
        			System.out.println("OK: " + this.key.charAt(i) +" GT");
        			return 1;
        		}
        		if (this.key.charAt(i)<map.key.charAt(i)){
        			System.out.println("OK: LT");
        			return -1;
        		}
        		System.out.println("OK: EQ");
    		}    		
    	}
    	
    	return 0;
    }
    
   
    
    
    // build the XML tree structure based on the menu hash objects
    public String getTreeXml(ArrayList menus){
    	StringBuffer sb_tree_output = new StringBuffer();
		String menu_name="";
		String menu_title="";
		
		// Each output line is wrapped in literal double quotes followed by +, so the text reads
		// like a concatenated Java string. ^ stands where a single quote belongs, because
		// MessageFormat treats a single quote as an escape; the return statement turns every ^
		// into '.
		MessageFormat contentFormatter = new MessageFormat("\""+
			"<item id=^{0}^>"+"\"+"+"\n"+
			"\""+	"  <content><name>{1}</name></content>"+"\"+"+"\n"+
			"\""+"</item>"+"\"+");
		MessageFormat contentFormatter2 = new MessageFormat("\""+
			"  <item id=^{0}^ parent_id=^{1}^>"+"\"+"+"\n"+
			"\""+	"    <content><name>{2}</name></content>"+"\"+"+"\n"+
			"\""+"  </item>"+"\"+");
		String str_current_key="";
		String options_name="";
		String options_arr[]=null;
		int k=0;
		DaMenuMap contentMap[]=null;
     	Hashtable current_menu_content_hash=null;
		int total=menus.size();
    
		// Never changed in this method, so every option here sorts ascending.
		boolean isAscGlobal=true;
		
		
		
    for(int i=0; i< total; i++){
			// A new 50-slot array for each menu; the filled slots run from 0 to k-1.
			contentMap = new DaMenuMap[50];
			current_menu_content_hash = (Hashtable) menus.get(i);			
			// - this is the name of the menu (collector, main, etc)
			Enumeration keys = current_menu_content_hash.keys();			
			// Hashtable enumeration order is unspecified, which is why the options are sorted
			// after this loop.
			while(keys.hasMoreElements()){
				
				String currentKeyVal = (String) keys.nextElement();
				// - capture the main name for the children sub menus
				if(currentKeyVal.equals("menu_name")){
					menu_name=(String) current_menu_content_hash.get(currentKeyVal);
					menu_title=(String) current_menu_content_hash.get("menu_title");
				}
				else if(currentKeyVal.equals("menu_title") 
						|| currentKeyVal.equals("menu_help")
						|| currentKeyVal.equals("menu_text")
						|| currentKeyVal.equals("menu_default")){
				// - these properties belong to the menu itself, not to an option
				}
				else{
					// - an option entry whose value has the form something:something
					menu_name = (String) current_menu_content_hash.get("menu_name");					
					// menu_name is read again here so the parent id is right even when the
					// menu_name key has not yet come up in the enumeration.
					str_current_key = (String) current_menu_content_hash.get(currentKeyVal);
					// The value is split on colons and the second part becomes the display name;
					// for menu:collector_menu the name is collector_menu.
					options_arr = str_current_key.split(":");
					options_name=options_arr[1];                    
    													
					if( currentKeyVal != null && currentKeyVal.length()>0){
						contentMap[k] = new DaMenuMap(str_current_key, menu_name, currentKeyVal, options_name, isAscGlobal);
						k++;					
					}
				}
			} 
			// only the filled slots are sorted, the rest of the array stays null
			Arrays.sort(contentMap, 0, k);
			System.out.println("COUNTER: " + k);
			// put the main menu first 
			String str = contentFormatter.format(new Object[]{menu_name, menu_title});
			sb_tree_output.append("\n"+str);
			// Reset so the next menu fills its own array from slot 0.
			k=0;
			for(int j=0; j<contentMap.length; j++){
				if(contentMap[j] != null)
				{
					// The child label is "(key): name"; key 2 with name collector_menu gives "(2):
					// collector_menu".
					String str_sub = contentFormatter2.format(new Object[]{contentMap[j].id, contentMap[j].currentId,"("+contentMap[j].getKey()+"): "+contentMap[j].name});
					sb_tree_output.append("\n"+str_sub);
					System.out.println(j+"] sorted =>  " + contentMap[j].getKey()+" " + contentMap[j].id+" "+ contentMap[j].currentId +" "+ contentMap[j].name);
				}
			}
		} // end go through all the tree menus
  
    
    // the ^ placeholders become single quotes
    return sb_tree_output.toString().replaceAll("\\^","\\'");
    }
    
    
   public static void main(String[] args)
   {
     
	   DaMenuMap menuMap = new DaMenuMap();
	   boolean isAsc=false; // descending
	   // Fixed to BUILDER_TREE_XML, so only the second branch runs; SORT_MENU_MAP_OBJECT would run
	   // the sort demo instead.
	   String buildTreeXml = "BUILDER_TREE_XML";
	   
	   if(buildTreeXml.equals("SORT_MENU_MAP_OBJECT")){
		   
		 
	   
		   // With isAsc false every comparison is descending, so the keys (4), (3), (2), (1) keep
		   // this order after sorting.
		   DaMenuMap[] tree = new DaMenuMap[4];
		   tree[0]= new DaMenuMap("menu:collector_menu","main","(4)", "collector_menu",isAsc);		   
		   tree[1]= new DaMenuMap("menu:collector_menu","main","(3)", "collector_menu",isAsc);
		   tree[2]= new DaMenuMap("menu:collector_menu","main","(2)", "collector_menu",isAsc);
		   tree[3]= new DaMenuMap("menu:collector_menu","main","(1)", "collector_menu",isAsc);
		   
		   Arrays.sort(tree);
		   for(int z=0; z<tree.length; z++){
			   System.out.println(z+"] sorted =>  " + tree[z].getKey()+" " + tree[z].id+" "+ tree[z].currentId +" "+ tree[z].name);
		   }
		   
	   }
	   if(buildTreeXml.equals("BUILDER_TREE_XML")){
		    
			// Loads the menu file and selects main, then builds the tree, whose sorted entries
			// show up in getTreeXml's printed trace.
			DaCliMenuObj menuObj = new DaCliMenuObj(".\\menus\\qa_menus.xml");			
			menuObj.getMenu("main");
			
			ArrayList menu = menuObj.getMenus();			
			menuMap.getTreeXml(menu);
		   }
     
   }
   
}
