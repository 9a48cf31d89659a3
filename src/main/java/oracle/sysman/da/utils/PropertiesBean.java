/*
 * Holds one property definition as plain strings, filled either by the full constructor or by
 * individual setters. getUserPrompt is the only getter that changes its value, turning line-break
 * tokens into newlines. toString renders every field as name=value pairs inside brackets.
 */
package oracle.sysman.da.utils;

import oracle.sysman.da.common.StringUtils;

public class PropertiesBean {

    private String applicationName;
    private String commandMatch;
    private String propertyName;
    private String daPropertyName;
    private String userPrompt;
    private String propertyDefault;
    private String storageType;
    
    /**
     * Leaves every field null until the setters fill them.
     */
    public PropertiesBean() {
    }
    
    public PropertiesBean (
            String applicationName,
            String commandMatch,
            String propertyName,
            String daPropertyName,
            String userPrompt,
            String propertyDefault, 
            String storageType) {

        this.applicationName     = applicationName;
        this.commandMatch        = commandMatch;
        this.propertyName        = propertyName;
        this.daPropertyName      = daPropertyName;
        this.userPrompt          = userPrompt;
        this.propertyDefault     = propertyDefault;
        this.storageType         = storageType;
       
    }

    public void setApplicationName ( String applicationName ) {
        this.applicationName = applicationName ;
    }
    
    public String getApplicationName () {
        return this.applicationName ;
    }
    
    public void setCommandMatch ( String commandMatch ) {
        this.commandMatch = commandMatch ;
    }
    
    public String getCommandMatch () {
        return this.commandMatch ;
    }
    
    public void setPropertyName ( String propertyName ) {
        this.propertyName = propertyName ;
    }
    
    public String getPropertyName () {
        return this.propertyName ;
    }

    public void setDaPropertyName ( String daPropertyName ) {
        this.daPropertyName = daPropertyName ;
    }
    
    public String getDaPropertyName () {
        return this.daPropertyName ;
    }
    
    public void setUserPrompt ( String userPrompt ) {
        this.userPrompt = userPrompt ;
    }
    
    /**
     * Turns each "~CR~" token into a newline, so "Name:~CR~> " becomes "Name:", a line break, then
     * "> ". The result is stored back into the field, so later calls and toString see the
     * converted text. The token holds no regex metacharacters, so replaceAll matches it literally,
     * and the replacement is skipped when StringUtils.notEmpty rejects the value.
     */
    public String getUserPrompt () {
        if (StringUtils.notEmpty(this.userPrompt)) {
            this.userPrompt = this.userPrompt.replaceAll ("~CR~", "\n");
        }
        return this.userPrompt ;
    }
    
    public void setPropertyDefault ( String propertyDefault ) {
        this.propertyDefault = propertyDefault ;
    }
    
    public String getPropertyDefault () {
        return this.propertyDefault ;
    }
    
    public void setStorageType ( String storageType ) {
        this.storageType = storageType ;
    }
    
    public String getStorageType () {
        return this.storageType ;
    }
    
    /**
     * Null fields print as "null", since StringBuffer.append writes that for a null String; the
     * prompt appears with its tokens unless getUserPrompt has already run.
     */
    public String toString(){
        StringBuffer buf = new StringBuffer();

        buf.append("[");
        buf.append("applicationName=")
            .append(this.applicationName).append(" ");
        buf.append("commandMatch=")
            .append(this.commandMatch).append(" ");
        buf.append("propertyName=")
            .append(this.propertyName).append(" ");
        buf.append("daPropertyName=")
            .append(this.daPropertyName).append(" ");
        buf.append("userPrompt=")
            .append(this.userPrompt).append(" ");
        buf.append("propertyDefault=")
            .append(this.propertyDefault).append(" ");
        buf.append("storageType=")
            .append(this.storageType).append("]");

        return buf.toString();
        
    }
    
}
