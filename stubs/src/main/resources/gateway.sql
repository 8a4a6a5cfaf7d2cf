-- Stand-in for the outside API gateway's data: the tables it answers from, with sample data.
-- Invoice 1001 matches its claim details, 1003 misses them by 0.50 and 1002 by 380.00.
CREATE TABLE IF NOT EXISTS users (userName VARCHAR(40) PRIMARY KEY, password VARCHAR(40), pin VARCHAR(10));
CREATE TABLE IF NOT EXISTS facility (pkFacility BIGINT PRIMARY KEY, name VARCHAR(80), billingCity VARCHAR(40));
CREATE TABLE IF NOT EXISTS provider (pkProvider BIGINT PRIMARY KEY, name VARCHAR(80), contact VARCHAR(80));
CREATE TABLE IF NOT EXISTS open_invoice_items (pkInvoiceNumber BIGINT PRIMARY KEY, fkInvoicedEntity BIGINT,
    invoiceDate DATE, invAmount DECIMAL(12, 2));
CREATE TABLE IF NOT EXISTS claims (pkClaim BIGINT PRIMARY KEY, invNumber BIGINT, pkPatient BIGINT, fkExam BIGINT,
    claimAmount DECIMAL(12, 2), diagCode1 VARCHAR(10));
CREATE TABLE IF NOT EXISTS claims_detail (pkClaimDetail BIGINT PRIMARY KEY, fkClaim BIGINT, procedureCode VARCHAR(20),
    claimType VARCHAR(5), unitQuantity INT, itemCharge DECIMAL(12, 2), ppsItemDiscountAmt DECIMAL(12, 2));
CREATE TABLE IF NOT EXISTS patients (pkPatient BIGINT PRIMARY KEY, lastName VARCHAR(40), firstName VARCHAR(30),
    middleName VARCHAR(30));
CREATE TABLE IF NOT EXISTS exams (pkExam BIGINT PRIMARY KEY, fkTechnician BIGINT, fkReferringPhysician BIGINT,
    scheduleServiceDate DATE);
CREATE TABLE IF NOT EXISTS referring (pkReferringPhysician BIGINT PRIMARY KEY, firstName VARCHAR(30),
    lastName VARCHAR(40), physicianID VARCHAR(20));
CREATE TABLE IF NOT EXISTS cpt_codes (pkCPTCode VARCHAR(20), claimType VARCHAR(5), description VARCHAR(120),
    PRIMARY KEY (pkCPTCode, claimType));

MERGE INTO users KEY (userName) VALUES ('clerk', 'invoice2026', '4711');
MERGE INTO facility KEY (pkFacility) VALUES (10, 'Lakeside Care Center', 'Springfield');
MERGE INTO provider KEY (pkProvider) VALUES (1, 'Mobile Imaging Services', 'Dana Fuller 555-0142');
MERGE INTO open_invoice_items KEY (pkInvoiceNumber) VALUES
    (1001, 10, DATE '2026-11-30', 250.00),
    (1002, 10, DATE '2026-11-30', 500.00),
    (1003, 10, DATE '2026-12-01', 100.50);
MERGE INTO claims KEY (pkClaim) VALUES
    (501, 1001, 301, 401, 250.00, 'R07.9'),
    (502, 1002, 302, 402, 120.00, 'J18.9'),
    (503, 1003, 301, 401, 100.00, 'I49.9');
MERGE INTO claims_detail KEY (pkClaimDetail) VALUES
    (601, 501, '71045', 'P', 1, 120.00, 0.00),
    (602, 501, '93000', 'P', 2, 140.00, 10.00),
    (603, 502, '71045', 'P', 1, 120.00, 0.00),
    (604, 503, '93000', 'P', 3, 100.00, 0.00);
MERGE INTO patients KEY (pkPatient) VALUES (301, 'Miller', 'Anna', 'Louise'), (302, 'Okafor', 'James', 'T');
MERGE INTO exams KEY (pkExam) VALUES (401, 7, 201, DATE '2026-11-28'), (402, 7, 201, DATE '2026-11-29');
MERGE INTO referring KEY (pkReferringPhysician) VALUES (201, 'Laura', 'Chen', 'NPI1234567');
MERGE INTO cpt_codes KEY (pkCPTCode, claimType) VALUES
    ('71045', 'P', 'Radiologic examination, chest; single view'),
    ('93000', 'P', 'Electrocardiogram, routine, with interpretation and report');
