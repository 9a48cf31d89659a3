<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a command's <da_output> document into the HTML page saved under output/spool;
     the page is the one output.xsl makes. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:import href="output.xsl"/>
</xsl:stylesheet>
