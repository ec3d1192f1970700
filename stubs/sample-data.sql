-- Rows to try the Database Updator on, for the SQL Server stand-in: it empties the tables first.

DELETE FROM [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2];
DELETE FROM [ArubaParty_MASTER].[dbo].[XREFADDRESS];
DELETE FROM [ArubaParty_MASTER].[dbo].[PARTY];
DELETE FROM [ArubaParty_MASTER].[dbo].[POSTAL_ADDRESS];
DELETE FROM [ArubaParty_MASTER].[dbo].[PARTY_ALIAS];
DELETE FROM [Supplier_MASTER].[dbo].[PARTY_ALIAS];
DELETE FROM [mdmdev].[dbo].[StagePartyMDMAudit2OrgUpdateDC];
DELETE FROM [mdmdev].[dbo].[StageXrefPartyMDMAudit2XrefOrgUpdateDC];

INSERT INTO [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2]
	(x_srce_sys_id, x_srce_party_id, x_source_organization, x_roletype, x_mdm_party_id, x_organization, x_mdm_address_id, x_last_created_date, x_last_updated_date)
VALUES
	('SAP', 'S100', 'Acme Inc', 'Customer', 101, 'Acme Corporation', 'A1', '2024-01-05 10:00:00', '2024-01-05 10:00:00'),
	('ORACLE', 'O200', 'ACME Incorporated', 'Customer', 101, 'Acme Corporation', 'A1', '2024-01-05 10:00:00', '2024-01-05 10:00:00'),
	('SAP', 'S150', 'Acme Rep', 'Sales Representative', 101, 'Acme Corporation', 'A1', '2024-01-05 10:00:00', '2024-01-05 10:00:00'),
	('SAP', 'S300', 'Globex Ltd', 'Supplier', 102, 'Globex', 'A2', '2024-02-10 09:30:00', '2024-02-10 09:30:00'),
	('SFDC', 'F400', 'O''Neil Corp.', 'Customer', 103, 'O''Neil Corp', 'A3', '2024-03-01 08:15:00', '2024-03-01 08:15:00'),
	('SFDC', 'F500', 'Initech', 'Customer', 104, 'Initech', 'A4', '2024-03-20 14:00:00', '2024-03-20 14:00:00'),
	('ORACLE', 'O600', 'Initech LLC', 'Customer', 105, 'Initech', 'A4', '2024-03-21 14:00:00', '2024-03-21 14:00:00');

INSERT INTO [ArubaParty_MASTER].[dbo].[XREFADDRESS] (x_src_party_id, x_src_sys_id, x_mdm_address_id, x_roletype)
VALUES
	('S100', 'SAP', 'A1', 'Customer'),
	('O200', 'ORACLE', 'A1', 'Customer'),
	('S300', 'SAP', 'A2', 'Supplier'),
	('F400', 'SFDC', 'A3', 'Customer');

INSERT INTO [ArubaParty_MASTER].[dbo].[POSTAL_ADDRESS]
	(x_address_id, x_address_line_1, x_address_line_2, x_address_line_3, x_address_line_4, x_city_name, x_state_or_province_name, x_state_or_province_code, x_postal_zip_code, x_country_name, x_county_name)
VALUES
	('A1', 'Suite 5', NULL, NULL, '1 Main Street', 'Springfield', 'Illinois', 'IL', '62701', 'United States', 'Sangamon'),
	('A2', NULL, NULL, NULL, '200 Industrial Way', 'Cypress Creek', 'Oregon', 'OR', '97001', 'United States', 'Lane'),
	('A3', NULL, NULL, NULL, '7 Harbour Road', 'Galway', 'Connacht', 'GY', 'H91', 'Ireland', 'Galway'),
	('A4', NULL, NULL, NULL, '4120 Freidrich Lane', 'Austin', 'Texas', 'TX', '78744', 'United States', 'Travis');

INSERT INTO [ArubaParty_MASTER].[dbo].[PARTY] (x_party_id, x_party_name, x_status)
VALUES ('101', 'Acme Corporation', '1'), ('102', 'Globex', '1'), ('103', 'O''Neil Corp', '1'), ('104', 'Initech', '1'), ('105', 'Initech', '1');

INSERT INTO [ArubaParty_MASTER].[dbo].[PARTY_ALIAS] (x_sr_num, x_party_alias_name, x_party_stnd_name, x_status)
VALUES (1, 'Acme Inc', 'Acme Corporation', '1'), (2, 'ACME Incorporated', 'Acme Corporation', '1'), (3, 'Globex Ltd', 'Globex', '1'), (4, 'O''Neil Corp.', 'O''Neil Corp', '1');

INSERT INTO [Supplier_MASTER].[dbo].[PARTY_ALIAS] (x_party_alias_name, x_party_stnd_name)
VALUES ('Acme Inc', 'Acme Corporation'), ('ACME Incorporated', 'Acme Corporation'), ('Globex Ltd', 'Globex'), ('O''Neil Corp.', 'O''Neil Corp'), ('Initech', 'Initech');

INSERT INTO [mdmdev].[dbo].[StageXrefPartyMDMAudit2XrefOrgUpdateDC] (PushID, src, roletype, addressid, OrgID, o_srcorganization, o_organization)
VALUES
	('S100', 'SAP', 'Customer', 'A1', 101, 'Acme Inc', 'Acme Corporation'),
	('O200', 'ORACLE', 'Customer', 'A1', 101, 'ACME Incorporated', 'Acme Corporation'),
	('S300', 'SAP', 'Supplier', 'A2', 102, 'Globex Ltd', 'Globex'),
	('F400', 'SFDC', 'Customer', 'A3', 103, 'O''Neil Corp.', 'O''Neil Corp');
