-- Run by the SQL*Plus "sqlfile" action: lists the objects of the dictionary view it is given
-- (the action answers the tablename prompt with USER_OBJECTS).
set pagesize 100
set linesize 120
select object_name, object_type from &tablename order by object_name;
exit
