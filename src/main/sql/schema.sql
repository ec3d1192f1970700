-- The MDM databases, tables and sequence that the Database Updator reads and writes.

CREATE DATABASE [ArubaParty_MASTER];
CREATE DATABASE [Supplier_MASTER];
CREATE DATABASE [mdmdev];
GO

CREATE TABLE [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] (
	x_srce_sys_id VARCHAR(100),
	x_srce_party_id VARCHAR(100),
	x_source_organization NVARCHAR(400),
	x_roletype VARCHAR(100),
	x_mdm_party_id FLOAT,
	x_organization NVARCHAR(400),
	x_mdm_address_id VARCHAR(100),
	x_last_created_date DATETIME,
	x_last_updated_date DATETIME
);

CREATE TABLE [ArubaParty_MASTER].[dbo].[XREFADDRESS] (
	x_src_party_id VARCHAR(100),
	x_src_sys_id VARCHAR(100),
	x_mdm_address_id VARCHAR(100),
	x_roletype VARCHAR(100)
);

CREATE TABLE [ArubaParty_MASTER].[dbo].[PARTY] (
	x_party_id VARCHAR(100),
	x_party_name NVARCHAR(400),
	x_last_updated_date DATETIME,
	x_last_created_date DATETIME,
	x_status VARCHAR(10),
	x_talend_timestamp VARCHAR(50),
	x_talend_task_id VARCHAR(50)
);

CREATE TABLE [ArubaParty_MASTER].[dbo].[POSTAL_ADDRESS] (
	x_address_id VARCHAR(100),
	x_address_line_1 NVARCHAR(400),
	x_address_line_2 NVARCHAR(400),
	x_address_line_3 NVARCHAR(400),
	x_address_line_4 NVARCHAR(400),
	x_city_name NVARCHAR(200),
	x_state_or_province_name NVARCHAR(200),
	x_state_or_province_code VARCHAR(20),
	x_postal_zip_code VARCHAR(20),
	x_country_name NVARCHAR(200),
	x_county_name NVARCHAR(200)
);

CREATE TABLE [ArubaParty_MASTER].[dbo].[PARTY_ALIAS] (
	x_sr_num INT,
	x_party_alias_name NVARCHAR(400),
	x_party_stnd_name NVARCHAR(400),
	x_last_updated_date DATETIME,
	x_last_created_date DATETIME,
	x_status VARCHAR(10),
	x_talend_timestamp VARCHAR(50),
	x_talend_task_id VARCHAR(50)
);

CREATE TABLE [Supplier_MASTER].[dbo].[PARTY_ALIAS] (
	x_party_alias_name NVARCHAR(400),
	x_party_stnd_name NVARCHAR(400)
);

CREATE TABLE [mdmdev].[dbo].[StagePartyMDMAudit2OrgUpdateDC] (
	PARTY_ID FLOAT,
	PARTY_NAME NVARCHAR(400),
	LAST_UPDATED_DATE DATETIME,
	LAST_CREATED_DATE DATETIME,
	STATUS VARCHAR(10),
	SoldToName NVARCHAR(400),
	Organization NVARCHAR(400),
	SourceSys VARCHAR(100)
);

CREATE TABLE [mdmdev].[dbo].[StageXrefPartyMDMAudit2XrefOrgUpdateDC] (
	PushID VARCHAR(100),
	src VARCHAR(100),
	roletype VARCHAR(100),
	addressid VARCHAR(100),
	OrgID FLOAT,
	o_srcorganization NVARCHAR(400),
	o_organization NVARCHAR(400),
	last_updated_date DATETIME
);
GO

USE [ArubaParty_MASTER];
GO

-- New MDM parties take negative ids: -1, -2, -3, ...
CREATE SEQUENCE [dbo].[CountByNeg1] AS INT START WITH -1 INCREMENT BY -1;
GO
