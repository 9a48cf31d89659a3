package oracle.sysman.da.discover;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.da.common.Logger;
import oracle.sysman.da.common.StringUtils;
import oracle.sysman.da.utils.Constants;
import oracle.sysman.da.utils.XmlUtils;

public class WlsDomainObj extends Constants
{
  private static final Logger logger = Logger.getInstance(WlsDomainObj.class);

  private String domainPath;
  private String domainName;
  
  // hold serverNames and Paths in separate ArrayLists
  private ArrayList serverNames;
  private ArrayList serverPaths;

  public WlsDomainObj()
  {
    super();
    // initializations
    serverNames = null;
    serverPaths = null;
  }

  // property setters and getters
  public void setDomainPath (String dp)
  {
    domainPath = dp;
  }
  public String getDomainPath ()
  {
    return domainPath;
  }
  public void setDomainName (String dn)
  {
    domainName = dn;
  }
  public String getDomainName ()
  {
    return domainName;
  }
  public void setServerName (ArrayList sn)
  {
    serverNames = sn;
  }
  public ArrayList getServerName ()
  {
    return serverNames;
  }
  public void setServerPath (ArrayList sp)
  {
    serverPaths = sp;
  }
  public ArrayList getServerPath ()
  {
    return serverPaths;
  }

  public List getDomainDirList(String domainsPath)
  {
    return getDomainDirList(domainsPath, "");
  }

  public List getDomainDirList(String domainsPath, String filterDomain)
  {
    // reads the domain locations listed in domain-registry.xml under domainsPath;
    // when filterDomain is given, matching paths are moved to the front of the list

    // initialize
    String dn = "";
    boolean hasFilter = false;

    List domainsList = new ArrayList();
    int count = 0;
    
    // determine if domainName to filter against
    if (StringUtils.notEmpty(filterDomain))
      hasFilter = true;

    if (!("".equals(domainsPath)))
    {
      String registry = domainsPath + File.separator + "domain-registry.xml";
      File drxml = new File(registry);
      if (drxml.canRead())
      {
        // returns an ArrayList of Strings
        domainsList = XmlUtils.getElementAttributes(registry, "domain");
        for (int i = 0; i < domainsList.size(); i++)
        {
          dn = (String)domainsList.get(i);
          dn = dn.replaceAll("domain.location=", "");

          if (hasFilter)
          {
            if (dn.indexOf(filterDomain) > 0)
            {
              domainsList.set(count, dn);
              count++;
            }
          }
          else
          {
            domainsList.set(count, dn);
            count++;
          }
        }
      }
    }
    return domainsList;
  }

  public List filterDomainDirList(List domainsList, String filterDomain)
  {
    int count = 0;
    String dn = "";
    List list = new ArrayList();
    if (StringUtils.notEmpty(filterDomain))
    {
      for (int i = 0; i < domainsList.size(); i++)
      {
        dn = (String)domainsList.get(i);
        if ( StringUtils.getLastDirFromPath(dn).trim().equals(filterDomain))
        {
          list.add(count, dn);
          count++;
        }
      }
    }
    return list;
  }

  public List getDomainNamesList(String domainsPath)
  {
    // collect the last directory name of each domain path listed in domain-registry.xml
    String token = "";
    List nameList = new ArrayList();
    List domainsList = getDomainDirList(domainsPath);

    if (domainsList != null)
    {
      if (domainsList.size() >= 1)
      {
        for (int i = 0; i < domainsList.size(); i++)
        {
          token = getLastDirFromPath(((String)domainsList.get(i)));
          // an unreadable domain keeps an empty name, so names stay at their paths' index
          nameList.add(token);
        }
      }
      else
      {
        System.out.println("No domains available under: " + domainsPath);
        // return the empty list
        return domainsList;
      }
    }
    else
    {
      System.out.println("No domains available under: " + domainsPath);
      return domainsList;
    }

    return nameList;
  }

  public String getLastDirFromPath(String path)
  {
    // not sure if this is generic, might need to add other delimiters to String.split eventually
    // in C:\test\tte3  last token will be first return values and in array last item will be tte3
    // above ordering just for reference

    String dn = "";
    String ufSep = "/";
    String winFileSep = "\\\\";
    String fileSep = ufSep;
    if (isWindows)  // windows paths are separated by backslashes
      fileSep = winFileSep;

    File dir = new File(path);
    String[] tokens;
    if ( dir.canRead() && dir.isDirectory() )
    {
      dn = dir.getAbsolutePath();

      dn = dn.replaceAll(fileSep, " ");

      tokens = dn.split(" ");
      // last token will be domain name
      dn = tokens[tokens.length -1];
      dn = dn.trim();
      
    }
    return dn;
  }

  public List getDomains(String domainsPath)
  {
    ArrayList domains = new ArrayList();
    ArrayList itsServerNames = new ArrayList();
    ArrayList itsServerPaths = new ArrayList();

    // retrieve list of domain paths and names of server paths and names
    List itsDomainDirList = getDomainDirList(domainsPath);
    // use same index from domainNameList and domainDirList to get domain path and domain name
    List itsDomainNamesList = getDomainNamesList(domainsPath);

    for (int i = 0; i < itsDomainDirList.size(); i++)
    {
      itsServerNames = new ArrayList();
      itsServerPaths = new ArrayList();
      WlsDomainObj wdo = new WlsDomainObj();
      wdo.setDomainPath((String)itsDomainDirList.get(i));
      wdo.setDomainName((String)itsDomainNamesList.get(i));
      // get server names and paths by listing the entries of the servers directory
      File serversDir = new File(itsDomainDirList.get(i) + File.separator + "servers");
      if (serversDir.canRead())
      {
        String[] temp = serversDir.list();
        for (int j = 0; j < temp.length; j++)
        {
          itsServerPaths.add(serversDir.getAbsolutePath() + File.separator + temp[j]);
          itsServerNames.add(temp[j]);
        }
        // populate wdo with Servers
        wdo.setServerPath(itsServerPaths);
        wdo.setServerName(itsServerNames);
      }
      domains.add(wdo);
    }
    return domains;
  }

  public ArrayList getServerNames(List domainDirs)
  {
    ArrayList serverNamesArr = new ArrayList();

    for (int i=0; i < domainDirs.size(); i++)
    {
      File domainDir = new File(domainDirs.get(i) + File.separator + "servers");
      if (domainDir.canRead())
      {
        String[] dirList = domainDir.list();
        for (int j = 0; j < dirList.length; j++)
        {
          serverNamesArr.add(dirList[j]);
        }
      }
    }
    return serverNamesArr;
  }

  public List getServerPaths(List domainDirs)
  {
    ArrayList serverDirsArr = new ArrayList();
    String[] dirList;

    for (int i=0; i < domainDirs.size(); i++)
    {
      File domainDir = new File(domainDirs.get(i) + File.separator + "servers");
      if (domainDir.canRead())
      {
        dirList = domainDir.list();
        for (int j = 0; j < dirList.length; j++)
        {
          serverDirsArr.add(domainDir.getAbsolutePath() + File.separator + dirList[j]);
        }
      }
    }
    return serverDirsArr;
  }


  public String createDomainsReport(List domains)
  {
    StringBuffer report = new StringBuffer();
    report.append("\nDomain Report for all domains: \n");

    for (int i = 0; i < domains.size(); i++)
    {
      WlsDomainObj wdo = (WlsDomainObj)domains.get(i);
      report.append("\ndomain." + (i + 1) + " " + wdo.domainName + "\n");
      report.append("    path=" + wdo.domainPath+ "\n");

      for (int j = 0; wdo.serverNames != null && j < wdo.serverNames.size(); j++)
      {
        report.append("... domain.serverName(" + (j + 1) + "): " + wdo.serverNames.get(j) + "\n");
        report.append("... domain.serverPath(" + (j + 1) + "): " + wdo.serverPaths.get(j) + "\n");
      }
    }
    return report.toString();
  }

}
