<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a command's <da_output> document into an HTML page: the browser view of the .xml
     outputs and packages, and through xhtml_out.xsl the pages saved under output/spool. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8" indent="yes"/>
  <xsl:template match="/da_output">
    <html>
      <head>
        <title><xsl:value-of select="command/command_title"/></title>
        <link rel="stylesheet" type="text/css" href="da.css"/>
      </head>
      <body>
        <xsl:for-each select="command">
          <h1><xsl:value-of select="command_title"/></h1>
          <table class="command">
            <tr><th>Menu file</th><td><xsl:value-of select="menu_file"/></td></tr>
            <tr><th>Menu</th><td><xsl:value-of select="command_menu"/></td></tr>
            <tr><th>Type</th><td><xsl:value-of select="command_type"/></td></tr>
            <tr><th>Arguments</th><td><pre><xsl:value-of select="command_args"/></pre></td></tr>
            <tr><th>Run at</th><td><xsl:value-of select="executed_time"/></td></tr>
          </table>
          <h2>Output</h2>
          <pre class="output"><xsl:value-of select="output"/></pre>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
