-- Replacement data of the school system's system service (org.springblade.system.*) and of the sign-in stand-in's client.
SET NAMES utf8mb4;

DROP TABLE IF EXISTS blade_dept;
CREATE TABLE blade_dept (
  id bigint NOT NULL PRIMARY KEY,
  tenant_id varchar(12) NOT NULL DEFAULT '000000',
  parent_id bigint NOT NULL DEFAULT 0,
  dept_name varchar(64) NOT NULL,
  sort int DEFAULT 0,
  is_deleted int NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
INSERT INTO blade_dept (id, parent_id, dept_name, sort) VALUES
  (100, 0, '学校', 1),
  (101, 100, '信息学院', 2),
  (102, 100, '经济管理学院', 3);

DROP TABLE IF EXISTS blade_role;
CREATE TABLE blade_role (
  id bigint NOT NULL PRIMARY KEY,
  tenant_id varchar(12) NOT NULL DEFAULT '000000',
  role_name varchar(64) NOT NULL,
  role_alias varchar(64) NOT NULL,
  sort int DEFAULT 0,
  is_deleted int NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
INSERT INTO blade_role (id, role_name, role_alias, sort) VALUES
  (1, '管理员', 'administrator', 1),
  (2, '辅导员', 'tutor', 2),
  (3, '院系负责人', 'dept_manager', 3),
  (4, '学工管理员', 'student_worker', 4),
  (5, '教师', 'teacher', 5),
  (6, '学生', 'student', 6);

-- role_id and dept_id hold comma-joined ids.
DROP TABLE IF EXISTS blade_user;
CREATE TABLE blade_user (
  id bigint NOT NULL PRIMARY KEY,
  tenant_id varchar(12) NOT NULL DEFAULT '000000',
  account varchar(45) NOT NULL,
  name varchar(20) NOT NULL,
  role_id varchar(255),
  dept_id varchar(255),
  status int DEFAULT 1,
  is_deleted int NOT NULL DEFAULT 0,
  UNIQUE KEY uk_account (tenant_id, account)
) DEFAULT CHARSET = utf8mb4;
INSERT INTO blade_user (id, account, name, role_id, dept_id) VALUES
  (1, 'admin', '管理员', '1', '100'),
  (1001, 'fdy01', '王辅导', '2', '101'),
  (1002, 'js01', '李老师', '5', '101'),
  (1003, 'zr01', '赵主任', '3,2', '102'),
  (2001, '2023010101', '学生一', '6', '101'),
  (2002, '2023010102', '学生二', '6', '101'),
  (2003, '2023010103', '学生三', '6', '101'),
  (2004, '2024020101', '学生四', '6', '101'),
  (2005, '2024020102', '学生五', '6', '101'),
  (2006, '2024020103', '学生六', '6', '101'),
  (2007, '2023030101', '学生七', '6', '102'),
  (2008, '2023030102', '学生八', '6', '102'),
  (2009, '2023030103', '学生九', '6', '102');

DROP TABLE IF EXISTS blade_dict;
CREATE TABLE blade_dict (
  id bigint NOT NULL PRIMARY KEY,
  code varchar(255) NOT NULL,
  dict_key varchar(255) NOT NULL,
  dict_value varchar(255),
  sort int DEFAULT 0,
  is_deleted int NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
INSERT INTO blade_dict (id, code, dict_key, dict_value, sort) VALUES
  (1, 'yes_no', '0', '否', 1),
  (2, 'yes_no', '1', '是', 2),
  (3, 'journal_approve_status', '0', '待审查', 1),
  (4, 'journal_approve_status', '1', '审查通过', 2),
  (5, 'journal_approve_status', '2', '审查驳回', 3),
  (6, 'journal_approve_status', '3', '暂存', 4),
  (7, 'journal_frequency_category', 'per_school_year', '每学年', 1),
  (8, 'journal_frequency_category', 'per_school_term', '每学期', 2),
  (9, 'journal_frequency_category', 'per_quarter', '每季度', 3),
  (10, 'journal_frequency_category', 'per_month', '每月', 4),
  (11, 'journal_frequency_category', 'per_week', '每周', 5),
  (12, 'journal_frequency_category', 'per_day', '每天', 6),
  (13, 'journal_limit_date_type', 'pre_year', '每年', 1),
  (14, 'journal_limit_date_type', 'pre_month', '每月', 2),
  (15, 'journal_limit_date_type', 'per_week', '每周', 3),
  (16, 'week_day', '1', '星期一', 1),
  (17, 'week_day', '2', '星期二', 2),
  (18, 'week_day', '3', '星期三', 3),
  (19, 'week_day', '4', '星期四', 4),
  (20, 'week_day', '5', '星期五', 5),
  (21, 'week_day', '6', '星期六', 6),
  (22, 'week_day', '0', '星期日', 7),
  (23, 'bonus_flow_form', '722c5b34e27f487bb880f9f94126a63b', '奖励申请', 1),
  (24, 'flow_url', 'discipline_apply', 'discipline_apply', 1),
  (25, 'job_type', '1', '专职', 1),
  (26, 'job_type', '2', '兼职', 2);

DROP TABLE IF EXISTS blade_dict_biz;
CREATE TABLE blade_dict_biz (
  id bigint NOT NULL PRIMARY KEY,
  tenant_id varchar(12) NOT NULL DEFAULT '000000',
  code varchar(255) NOT NULL,
  dict_key varchar(255) NOT NULL,
  dict_value varchar(255),
  sort int DEFAULT 0,
  is_deleted int NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
INSERT INTO blade_dict_biz (id, code, dict_key, dict_value, sort) VALUES
  (1, 'smart_form_roster_type', '1', '学生', 1),
  (2, 'smart_form_roster_type', '2', '教职工', 2),
  (3, 'operation_type', '01', '执行', 1),
  (4, 'operation_type', '02', '填写', 2),
  (5, 'operation_type', '03', '查看', 3),
  (6, 'operation_type', '04', '填报', 4),
  (7, 'operation_type', '05', '创建', 5),
  (8, 'operation_type', '06', '查看和编辑', 6),
  (9, 'fill_status', '01', '已填写', 1),
  (10, 'fill_status', '02', '未填写', 2),
  (11, 'exec_status', '0', '未执行', 1),
  (12, 'exec_status', '1', '已执行', 2),
  (13, 'thirdpart_message_template', 'signIn_cancel', '签到任务【{taskName}】{date} {slot} 时段的签到已取消', 1);

DROP TABLE IF EXISTS blade_param;
CREATE TABLE blade_param (
  id bigint NOT NULL PRIMARY KEY,
  param_name varchar(255),
  param_key varchar(255) NOT NULL,
  param_value varchar(255),
  is_deleted int NOT NULL DEFAULT 0
) DEFAULT CHARSET = utf8mb4;
INSERT INTO blade_param (id, param_name, param_key, param_value) VALUES
  (1, '网关地址', 'NGINX_ADDR', 'http://127.0.0.1:8080/'),
  (2, '课堂签到时间偏移量(分钟)', 'classroom_signin_time_offset', '10'),
  (3, '课堂签到任务生成天数', 'classroom_signin_task_generate_days', '7'),
  (4, '签到二维码刷新间隔(秒)', 'sigin_qr_refresh_time', '60'),
  (5, '审查通过的日志是否允许修改', 'is_allow_edit', '0');

-- Client of the sign-in stand-in, read by SpringBlade's SecureUtil (request.token.config.authorization = Base64 of "tutor:tutor_secret").
DROP TABLE IF EXISTS blade_client;
CREATE TABLE blade_client (
  id bigint NOT NULL PRIMARY KEY,
  client_id varchar(64) NOT NULL,
  client_secret varchar(255) NOT NULL,
  access_token_validity int NOT NULL,
  refresh_token_validity int NOT NULL
) DEFAULT CHARSET = utf8mb4;
INSERT INTO blade_client (id, client_id, client_secret, access_token_validity, refresh_token_validity) VALUES
  (1, 'tutor', 'tutor_secret', 3600, 604800);
